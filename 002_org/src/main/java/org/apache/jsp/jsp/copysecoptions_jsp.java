/*
 * Renders a form for the primary and secondary node IDs and passwords, and posts it to the
 * CDServlet with operation COPYSEC. _jspService gets a page context and fetches three session
 * beans, creating any that are missing: langBean for localized strings, copybean for copy settings
 * and cdbean for page chrome. It then writes markup in which labels come from langBean and field
 * values come from copybean through escapeHtml. Tab buttons set a hidden submitValue by script
 * before submitting, and the Security tab does nothing. Exceptions other than SkipPageException
 * discard buffered output and go to the page context's error handling.
 */
package org.apache.jsp.jsp;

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

public final class copysecoptions_jsp extends HttpJspBase
    implements JspSourceDependent {


  /**
   * Never assigned in this class, so it stays null and getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  // Escapes text for safe use in HTML content and attribute values.
  private static String escapeHtml(String value) {
    // Null yields an empty string. Both quote characters are escaped, so the result fits an
    // attribute in either quoting style. '&' is escaped too, so text that already looks like an
    // entity shows literally: a"<b&c becomes a&quot;&lt;b&amp;c.
    if (value == null) return "";
    // The input length is only the starting capacity. Each escaped character adds three to five
    // chars, for example '<' becomes the four-char &lt;, and the buffer grows as needed.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }


  /**
   * Writes the whole page in one pass, top to bottom. Every bean is looked up before the first
   * call on it, and all output goes through the buffered out.
   */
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
      // Arguments are no error page URL, a session wanted, an 8192 buffer and autoflush on. Asking
      // for a session creates one if absent, so the synchronized(session) blocks below never lock
      // on null.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // The catch block restores out from this copy before clearing its buffer.
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Vendor Ltd., All Rights Reserved\r\n-->\r\n<head>\r\n");
      response.setContentType("text/html;charset=UTF-8");
      out.write('\r');
      out.write('\n');
      com.obbenor.cdbrowser.bean.CDLangBean langBean = null;
      // Locking the session makes the get-then-set atomic, so two concurrent requests in one
      // session can't each create and store a different bean. The same pattern repeats for
      // copybean and cdbean.
      synchronized (session) {
        langBean = (com.obbenor.cdbrowser.bean.CDLangBean) pageContext.getAttribute("langBean", PageContext.SESSION_SCOPE);
        if (langBean == null){
          langBean = new com.obbenor.cdbrowser.bean.CDLangBean();
          pageContext.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      com.obbenor.cdbrowser.bean.CDCopyBean copybean = null;
      synchronized (session) {
        copybean = (com.obbenor.cdbrowser.bean.CDCopyBean) pageContext.getAttribute("copybean", PageContext.SESSION_SCOPE);
        if (copybean == null){
          copybean = new com.obbenor.cdbrowser.bean.CDCopyBean();
          pageContext.setAttribute("copybean", copybean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      com.obbenor.cdbrowser.bean.CDBean cdbean = null;
      synchronized (session) {
        cdbean = (com.obbenor.cdbrowser.bean.CDBean) pageContext.getAttribute("cdbean", PageContext.SESSION_SCOPE);
        if (cdbean == null){
          cdbean = new com.obbenor.cdbrowser.bean.CDBean();
          pageContext.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      // cdbean supplies the shared head fragments: the style block here, then the navigation
      // script, which is built from the session.
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getJavascript_nav(session));
      // setSubmitValue writes into document.forms[0]. It reaches this page's hidden submitValue
      // only while no other form comes earlier in the document, for example inside the header div.
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n<script language=\"JavaScript\">\r\nfunction setSubmitValue(str) {\r\n\tdocument.forms[0].submitValue.value = str;\r\n}\r\n</script>\r\n</head>\r\n<body>\r\n");
      out.println(cdbean.getHeader_div());
      out.write("\r\n<align=\"top\">\r\n<h2>\r\n  ");
      out.print(langBean.getCDString("copyfile.secTitle"));
      // Every tab button shares the name submit. Each onClick sets submitValue to a fixed English
      // word such as 'Main' or 'Control', independent of the localized caption, so the receiving
      // servlet can tell which button was pressed.
      out.write("\r\n</h2>\r\n\r\n   <form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\">\r\n    <input type=\"hidden\" name=\"operation\" value=\"COPYSEC\">\r\n\t<input type=\"hidden\" name=\"submitValue\" value=\"\">\r\n       <table width=\"100%\" border=\"0\">\r\n       <tr>\r\n         <td>\r\n\t\t\t <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.mainButton"));
      out.write("\" onClick=\"setSubmitValue('Main')\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.controlButton"));
      // The Security tab is type button with no onClick, so pressing it submits nothing. It stands
      // for the page being shown.
      out.write("\" onClick=\"setSubmitValue('Control')\">\r\n             <input type=\"button\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.securityButton"));
      out.write("\">\r\n\t\t\t <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.acctButton"));
      out.write("\" onClick=\"setSubmitValue('Accounting')\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.fromButton"));
      out.write("\" onClick=\"setSubmitValue('Copy From')\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.toButton"));
      out.write("\" onClick=\"setSubmitValue('Copy To')\">\r\n&nbsp;&nbsp;\r\n\t\t\t <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.submitButton"));
      out.write("\" onClick=\"setSubmitValue('Submit')\">\r\n&nbsp;&nbsp;\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.saveButton"));
      out.write("\" onClick=\"setSubmitValue('Save')\">\r\n    \t</td>\r\n       </tr>\r\n       <tr>\r\n         <td>\r\n            <table width=\"100%\" border=\"0\">\r\n \t\t\t\t<tr> </tr><tr></tr><tr></tr>\r\n\t\t\t\t<tr>\r\n                    <td width=\"15%\">\r\n                      <div align=\"right\">");
      out.print(langBean.getCDString("security.pnodeIdLabel"));
      out.write("</div>\r\n                    </td>\r\n                    <td width=\"30%\">\r\n                      <input type=\"text\" name=\"pnode_id\" size=\"25\"\r\n\t\t\t\t\t  value=\"");
      // findAttribute searches the page, request, session and application scopes in that order, so
      // a copybean placed in request scope would be read here instead of the session bean above. A
      // pnode_id of a"b is written as a&quot;b, so it cannot end the value attribute.
      out.write(escapeHtml(org.apache.jasper.runtime.JspRuntimeLibrary.
									toString(((com.obbenor.cdbrowser.bean.CDCopyBean)pageContext.findAttribute("copybean")).getPnode_id())));
      out.write("\">\r\n                    </td>\r\n                    <td width=\"20%\">\r\n                      <div align=\"right\">");
      out.print(langBean.getCDString("security.pnodePswdLabel"));
      // The password inputs are prefilled with the stored values, escaped the same way, so
      // submitting without edits sends them back unchanged.
      out.write("</div>\r\n                    </td>\r\n                    <td width=\"30%\">\r\n                      <input type=\"password\" name=\"pnode_pwd\" size=\"25\"\r\n\t\t\t\t\t  value=\"");
      out.write(escapeHtml(org.apache.jasper.runtime.JspRuntimeLibrary.
									toString(((com.obbenor.cdbrowser.bean.CDCopyBean)pageContext.findAttribute("copybean")).getPnode_pwd())));
      out.write("\">\r\n                    </td>\r\n                  </tr>\r\n                  <tr>\r\n                    <td>\r\n                      <div align=\"right\">");
      out.print(langBean.getCDString("security.snodeIdLabel"));
      out.write("</div>\r\n                    </td>\r\n                    <td>\r\n                      <input type=\"text\" name=\"snode_id\" size=\"25\"\r\n\t\t\t\t\t  value=\"");
      out.write(escapeHtml(org.apache.jasper.runtime.JspRuntimeLibrary.
									toString(((com.obbenor.cdbrowser.bean.CDCopyBean)pageContext.findAttribute("copybean")).getSnode_id())));
      out.write("\">\r\n                    </td>\r\n                    <td>\r\n                      <div align=\"right\">");
      out.print(langBean.getCDString("security.snodePswdLabel"));
      out.write("</div>\r\n                    </td>\r\n                    <td>\r\n                      <input type=\"password\" name=\"snode_pwd\" size=\"25\"\r\n\t\t\t\t\t  value=\"");
      out.write(escapeHtml(org.apache.jasper.runtime.JspRuntimeLibrary.
									toString(((com.obbenor.cdbrowser.bean.CDCopyBean)pageContext.findAttribute("copybean")).getSnode_pwd())));
      // Focus goes to pnode_id on load. The script sits after the input, so the element exists
      // when it runs.
      out.write("\">\r\n                    </td>\r\n                  </tr>\r\n            </table>\r\n              </td>\r\n            </tr>\r\n          </table>\r\n          <p>&nbsp;</p>\r\n          <p>&nbsp;</p>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.pnode_id.focus();\r\n</script>\r\n    </form>\r\n\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n</body>\r\n</html>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page without error handling. Anything else throws away the
      // partial output and hands the error to the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // A buffer size of 0 means the writer is unbuffered and has nothing to discard.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Returns the page context to the factory. This runs after handled errors too, and needs
      // only that the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

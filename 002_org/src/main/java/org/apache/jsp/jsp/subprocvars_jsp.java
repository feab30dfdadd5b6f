/*
 * Renders the variables tab of the same multi-tab subprocess form, following the same bean setup
 * as the security tab. It gets or creates cdbean, langBean and procbean in the session, then
 * writes a page that posts operation SUBVAR. The page has one textarea prefilled from procbean's
 * symbolic value, passed through escapeHtml. Every tab button except Variables submits and records
 * its tab name through setSubmitValue. Errors other than SkipPageException clear the buffer and go
 * to the page context's handler, and the page context is released in finally.
 */
package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDLangBean;
import com.obbenor.cdbrowser.bean.CDProcBean;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class subprocvars_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Returned by getDependants; no code in this class assigns it, so it stays null.
   */
  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Replaces & < > " ' with entities, so stored text such as </textarea> becomes &lt;/textarea&gt;
   * and cannot end the textarea early. The argument must be non-null, because s.length() is called
   * before any check.
   */
  private static String escapeHtml(String s) {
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

  /**
   * Builds the page top to bottom; the order of writes is the order of the HTML.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      // Requiring a session here makes getSession below non-null for the synchronized blocks.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Acme Widgets Ltd., All Rights Reserved\r\n-->\r\n<head>\r\n");

response.setContentType("text/html;charset=UTF-8");

      out.write('\r');
      out.write('\n');


CDBean cdbean = null;
// The session lock keeps get-then-create atomic, so concurrent requests in one session share a
// single CDBean.
synchronized (session) {
    cdbean = (CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
    if (cdbean == null){
	cdbean = new CDBean();
        _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
    }
}

      out.write('\r');
      out.write('\n');

CDLangBean langBean = null;
synchronized (session) {
    langBean = (CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.SESSION_SCOPE);
    if (langBean == null){
	langBean = new CDLangBean();
        _jspx_page_context.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
    }
}

      out.write('\r');
      out.write('\n');

CDProcBean procbean = null;
// procbean carries the symbolic text shown in the textarea; a brand-new session starts from a
// fresh bean.
synchronized (session) {
    procbean = (CDProcBean) _jspx_page_context.getAttribute("procbean", PageContext.SESSION_SCOPE);
    if (procbean == null){
	procbean = new CDProcBean();
        _jspx_page_context.setAttribute("procbean", procbean, PageContext.SESSION_SCOPE);
    }
}

      out.write('\r');
      out.write('\n');
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getJavascript_nav(session));
      // setSubmitValue targets document.forms[0], so it depends on form1 being the first form in
      // the page.
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n<script language=\"JavaScript\">\r\nfunction setSubmitValue(str) {\r\n\tdocument.forms[0].submitValue.value = str;\r\n}\r\n</script>\r\n</head>\r\n<body>\r\n");
      out.println(cdbean.getHeader_div());
      out.write("\r\n<align=\"top\">\r\n<h2>\r\n  ");
      out.print(langBean.getCDString("subproc.varTitle"));
      // SUBVAR tells the servlet which tab posted, and the multipart encoding decides how the body
      // must be parsed.
      out.write("\r\n</h2>\r\n\r\n    <form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" ENCTYPE=\"multipart/form-data\" name=\"form1\">\r\n      <input type=\"hidden\" name=\"operation\" value=\"SUBVAR\">\r\n  \t  <input type=\"hidden\" name=\"submitValue\" value=\"\">\r\n\r\n       <table width=\"100%\" border=\"0\">\r\n       <tr>\r\n         <td>\r\n\t\t     <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.mainButton"));
      out.write("\" onClick=\"setSubmitValue('Main')\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.controlButton"));
      out.write("\" onClick=\"setSubmitValue('Control')\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.securityButton"));
      out.write("\" onClick=\"setSubmitValue('Security')\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.acctButton"));
      // Variables is the current tab, so its button is a plain button that neither submits nor
      // sets submitValue.
      out.write("\" onClick=\"setSubmitValue('Accounting')\">\r\n\t\t\t <input type=\"button\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.varsButton"));
      out.write("\">\r\n&nbsp;&nbsp;\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("tabs.submitButton"));
      out.write("\" onClick=\"setSubmitValue('Submit')\">\r\n\t    </td>\r\n       </tr>\r\n       <tr>\r\n         <td>\r\n            <table width=\"100%\" border=\"0\">\r\n<br>\r\n \t\t\t\t<tr> </tr><tr></tr><tr></tr>\r\n    \t\t\t <tr>\r\n                    <td width=\"22%\" valign=\"top\">\r\n                      <div align=\"right\">");
      out.print(langBean.getCDString("vars.symVarsLabel"));
      out.write("</div>\r\n                    </td>\r\n                    <td width=\"78%\">\r\n                      <textarea name=\"symbolic\" cols=\"50\" rows=\"3\">");
      // The browser decodes the entities inside the textarea. The user therefore sees the original
      // text and submits it back unchanged; for example, a stored a<b shows as a<b.
      out.write(escapeHtml(org.apache.jasper.runtime.JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDProcBean)_jspx_page_context.findAttribute("procbean")).getSymbolic())));
      // The line break and indentation before the closing tag become part of the textarea content,
      // so each submit sends that whitespace after the stored value.
      out.write("\r\n\t\t\t\t\t  </textarea>\r\n                    </td>\r\n                  </tr>\r\n            </table>\r\n              </td>\r\n            </tr>\r\n          </table>\r\n          <p>&nbsp;</p>\r\n          <p>&nbsp;</p>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.symbolic.focus();\r\n</script>\r\n    </form>\r\n\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n</body>\r\n</html>\r\n\r\n");
    } catch (Throwable t) {
      // A deliberate SkipPageException stop is swallowed without clearing output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discards unflushed HTML before error handling; anything already flushed by autoflush has
        // already been sent.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // A null page context, when getPageContext threw, means the throwable goes unhandled here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always returns the page context to the factory, whether the page succeeded or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

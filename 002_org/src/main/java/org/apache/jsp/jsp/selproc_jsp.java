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

/**
 * Servlet run by the Jasper runtime, which calls _jspService once per request; implementing
 * JspSourceDependent lets the container ask for the page's dependency list.
 */
public final class selproc_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static list handed out by getDependants to meet the JspSourceDependent contract.
   */
  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Builds the whole response in one pass, writing literal markup and bean output in document
   * order to the page's JspWriter.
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
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are no error page URL, a session is required, an 8192-character buffer and
      // autoflush on, so output is held until the buffer fills or the page ends.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // The page asked for a session, so this object exists and serves as the lock for the bean
      // lookups below.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Software, Inc., All Rights Reserved\r\n-->\r\n<head>\r\n");
      response.setContentType("text/html;charset=UTF-8");
      out.write('\r');
      out.write('\n');
      com.obbenor.cdbrowser.bean.CDBean cdbean = null;
      // Locking the session makes the get-then-create step atomic against other code that locks
      // the same session, so two concurrent requests in one session do not each store their own
      // CDBean.
      synchronized (session) {
        cdbean = (com.obbenor.cdbrowser.bean.CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
        if (cdbean == null){
          cdbean = new com.obbenor.cdbrowser.bean.CDBean();
          _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      com.obbenor.cdbrowser.bean.CDLangBean langBean = null;
      // Same fetch-or-create pattern as cdbean, under the same session lock, so every request in a
      // session shares one language bean.
      synchronized (session) {
        langBean = (com.obbenor.cdbrowser.bean.CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.SESSION_SCOPE);
        if (langBean == null){
          langBean = new com.obbenor.cdbrowser.bean.CDLangBean();
          _jspx_page_context.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      // Head content comes from the bean; the navigation script is built from the current session,
      // so it can differ per user.
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getJavascript_nav(session));
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n</head>\r\n<body>\r\n");
      out.println(cdbean.getHeader_div()); 
      out.write("\r\n<align=\"top\">\r\n<h2>\r\n  ");
      out.print(langBean.getCDString("process.selProcTitle"));
      // The height and width hidden fields start as a single space.
      out.write("\r\n</h2>\r\n\r\n<body bgcolor=\"#ffffff\" >\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\">\r\n\t<input type=\"hidden\" name=\"operation\" value=\"SELPROC\">\r\n\t<input type=\"hidden\" name=\"height\" value=\" \">\r\n\t<input type=\"hidden\" name=\"width\" value=\" \">\r\n          <table width=\"100%\" border=\"0\">\r\n            <tr>\r\n              <td width=\"25%\">\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("process.procNameLabel"));
      out.write("</div>\r\n              </td>\r\n              <td width=\"75%\">\r\n                <input type=\"text\" name=\"pname\" size=\"45\">\r\n              </td>\r\n            </tr>\r\n            <tr>\r\n              <td width=\"25%\">\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("process.procNumLabel"));
      out.write("</div>\r\n              </td>\r\n              <td width=\"75%\">\r\n                <input type=\"text\" name=\"pnum\" size=\"45\">\r\n              </td>\r\n            </tr>\r\n            <tr>\r\n              <td width=\"25%\">\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("process.snodeLabel"));
      out.write("</div>\r\n              </td>\r\n              <td width=\"75%\">\r\n                <input type=\"text\" name=\"snode\" size=\"45\">\r\n              </td>\r\n            </tr>\r\n            <tr>\r\n              <td width=\"25%\">\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("process.queueLabel"));
      out.write("</div>\r\n              </td>\r\n              <td width=\"75%\">\r\n");
      // The comparison ignores case, so "hp nonstop" or "Hp NonStop" also selects the longer list
      // in the else branch. Otherwise the select has five options: All, Exec, Hold, Wait and
      // Timer, with All preselected.
      if(!cdbean.getDefaultos().equalsIgnoreCase("HP NONSTOP")){
      out.write("\r\n                <select name=\"queue\">\r\n    \t\t\t\t<option selected value=\"All\">");
      out.print(langBean.getCDString("process.allText"));
      out.write("\r\n    \t\t\t\t<option value=\"Exec\">");
      out.print(langBean.getCDString("process.execQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Hold\">");
      out.print(langBean.getCDString("process.holdQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Wait\">");
      out.print(langBean.getCDString("process.waitQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Timer\">");
      out.print(langBean.getCDString("process.timerQueueText"));
      out.write("\r\n                </select>\r\n");
      }else{ 
      out.write("\r\n                <select name=\"queue\">\r\n    \t\t\t\t<option selected value=\"All\">");
      out.print(langBean.getCDString("process.allText"));
      out.write("\r\n    \t\t\t\t<option value=\"Bad\">");
      out.print(langBean.getCDString("process.badQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Call\">");
      out.print(langBean.getCDString("process.callQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Exec\">");
      out.print(langBean.getCDString("process.execQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Initial\">");
      out.print(langBean.getCDString("process.initialQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Hold\">");
      out.print(langBean.getCDString("process.holdQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Pexc\">");
      out.print(langBean.getCDString("process.pexcQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Retain\">");
      out.print(langBean.getCDString("process.retainQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Retry\">");
      out.print(langBean.getCDString("process.retryQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Rettimer\">");
      out.print(langBean.getCDString("process.rettimerQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Suspend\">");
      out.print(langBean.getCDString("process.suspendQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Timer\">");
      out.print(langBean.getCDString("process.timerQueueText"));
      out.write("\r\n    \t\t\t\t<option value=\"Wait\">");
      out.print(langBean.getCDString("process.waitQueueText"));
      out.write("\r\n                </select>\r\n");
      } 
      out.write("\r\n\r\n");
      // The status select is written only when the OS is not HP NONSTOP, so on that platform the
      // form posts no status field at all.
      if(!cdbean.getDefaultos().equalsIgnoreCase("HP NONSTOP")){
      out.write("\r\n                ");
      out.print(langBean.getCDString("process.statusLabel"));
      out.write("\r\n                <select name=\"status\">\r\n                  <option selected value=\"All\">");
      out.print(langBean.getCDString("process.allText"));
      out.write("</option>\r\n");
      // This check and the ones below shape the list by platform. For OS390 the list has eleven
      // entries: Executing, Pending execution and Retry are dropped and Waiting for restart is
      // added. For any other non-NONSTOP OS it has thirteen entries.
      if(!cdbean.getDefaultos().equalsIgnoreCase("OS390")){ 
      out.write("\r\n                  <option value=\"Executing\">");
      out.print(langBean.getCDString("process.exStatusText"));
      out.write("</option>\r\n");
      } 
      out.write("\r\n                  <option value=\"Held for call\">");
      out.print(langBean.getCDString("process.hcStatusText"));
      out.write("</option>\r\n                  <option value=\"Held due to error\">");
      out.print(langBean.getCDString("process.heStatusText"));
      out.write("</option>\r\n                  <option value=\"Held initially\">");
      out.print(langBean.getCDString("process.hiStatusText"));
      out.write("</option>\r\n                  <option value=\"Held by operator\">");
      out.print(langBean.getCDString("process.hoStatusText"));
      out.write("</option>\r\n                  <option value=\"Held retained\">");
      out.print(langBean.getCDString("process.hrStatusText"));
      out.write("</option>\r\n                  <option value=\"Held suspended\">");
      out.print(langBean.getCDString("process.hsStatusText"));
      out.write("</option>\r\n");
      if(!cdbean.getDefaultos().equalsIgnoreCase("OS390")){
      out.write("\r\n                  <option value=\"Pending execution\">");
      out.print(langBean.getCDString("process.peStatusText"));
      out.write("</option>\r\n");
      }
      out.write("\r\n                  <option value=\"Restart\">");
      out.print(langBean.getCDString("process.restartStatusText"));
      out.write("</option>\r\n");
      if(!cdbean.getDefaultos().equalsIgnoreCase("OS390")){
      out.write("\r\n                  <option value=\"Retry\">");
      out.print(langBean.getCDString("process.reStatusText"));
      out.write("</option>\r\n");
      }
      out.write("\r\n                  <option value=\"Waiting for connection\">");
      out.print(langBean.getCDString("process.wcStatusText"));
      out.write("</option>\r\n");
      // The inverse of the checks above, so Waiting for restart appears only for OS390.
      if(cdbean.getDefaultos().equalsIgnoreCase("OS390")){
      out.write("\r\n                  <option value=\"Waiting for restart\">");
      out.print(langBean.getCDString("process.wrStatusText"));
      out.write("</option>\r\n");
      }
      out.write("\r\n                  <option value=\"Waiting for start time\">");
      out.print(langBean.getCDString("process.wsStatusText"));
      out.write("</option>\r\n                </select>\r\n");
      }
      out.write("\r\n               </td>\r\n            </tr>\r\n            <tr>\r\n              <td width=\"25%\">\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("process.submitterLabel"));
      // The submitter text field, then the submit button, whose caption comes from the language
      // bean.
      out.write("</div>\r\n              </td>\r\n              <td width=\"75%\">\r\n                <input type=\"text\" name=\"submitter\" size=\"45\">\r\n              </td>\r\n            </tr>\r\n\r\n     \t\t<tr>\r\n\t              <td width=\"25%\">&nbsp;</td>\r\n\t              <td width=\"75%\">\r\n\t\t\t\t  <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(langBean.getCDString("process.selProcButton"));
      // The focus script is written after the pname input, so the field already exists when the
      // browser runs it.
      out.write("\">\r\n\t\t\t\t  </td>\r\n\t            </tr>\r\n\t         </table>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.pname.focus();\r\n</script>\r\n\t       </form>\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n\t</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // SkipPageException means page processing was stopped on purpose, so it is swallowed without
      // clearing output or error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered output that has not been flushed is dropped, so the error output does not
        // follow a half-written form. With a zero-size buffer there is nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // Passes the throwable to the page context's error handling; the null check covers a
        // failure before getPageContext returned.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, returning the page context to the factory whenever the
      // factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

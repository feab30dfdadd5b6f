/*
 * Renders a page telling the user where a saved node export can be fetched, with instructions and
 * a back link. It gets a page context with a session and an 8192-character buffer, then fetches or
 * creates two beans. One is a CDLangBean shared by the whole application under langBean, which
 * supplies every translated label through getCDString. The other is a session-scoped CDNodeBean
 * under nodebean. The download link takes its address and text from the session attributes
 * save.filename and just.filename. Errors other than SkipPageException clear the buffer and go to
 * the page context, which the finally block releases.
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
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;

public final class exportnode_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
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
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Vendor Corp., All Rights Reserved\r\n-->\r\n<head>\r\n");
      // Same content type as before getPageContext; the response is still uncommitted because
      // little has been buffered.
      response.setContentType("text/html;charset=UTF-8");
      out.write("\r\n <link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">\r\n ");


com.obbenor.cdbrowser.bean.CDLangBean langBean = null;
// Application scope is shared by all sessions, so the lock is on the servlet context rather than a
// session; concurrent first requests thus create one CDLangBean, not two.
synchronized (application) {
  langBean = (com.obbenor.cdbrowser.bean.CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.APPLICATION_SCOPE);
  if (langBean == null){
    langBean = new com.obbenor.cdbrowser.bean.CDLangBean();
    _jspx_page_context.setAttribute("langBean", langBean, PageContext.APPLICATION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');
      out.write(' ');


com.obbenor.cdbrowser.bean.CDNodeBean nodebean = null;
// Same get-or-create step as above, but per session and locked on the session.
synchronized (session) {
  nodebean = (com.obbenor.cdbrowser.bean.CDNodeBean) _jspx_page_context.getAttribute("nodebean", PageContext.SESSION_SCOPE);
  if (nodebean == null){
    nodebean = new com.obbenor.cdbrowser.bean.CDNodeBean();
    _jspx_page_context.setAttribute("nodebean", nodebean, PageContext.SESSION_SCOPE);
  }
}
      out.write("\r\n</head>\r\n\r\n\r\n  <body>\r\n\r\n\r\n  <align=\"top\">\r\n  <table>\r\n  <tr>\r\n  <td width=\"80%\">\r\n  <h2>\r\n    ");
      out.print(langBean.getCDString("netmap.exportNodeTitle"));
      out.write("\r\n  </h2>\r\n  </td>\r\n  <td>\r\n  <A href=\"http://www.vendor.example/customer/tech_support.html\" target=\"_blank\" >\r\n  <div align=\"right\">\r\n  <img src=\"/cdbrowser/html/images/direct.gif\" width=\"180\" height=\"42\" border=\"0\"></div></A>\r\n<CENTER><font=-2> ");
      // findAttribute searches page, request, session and application scope in that order and
      // returns the first cdbean found; if none exists the font element is left empty.
      Object cdbean = _jspx_page_context.findAttribute("cdbean");
      if (cdbean != null)
        out.write(JspRuntimeLibrary.toString(JspRuntimeLibrary.handleGetProperty(cdbean, "direct_node")));
      // The form posts to CDServlet; operation starts empty and height and width as single spaces,
      // and nothing on this page fills them.
      out.write("</font></CENTER>\r\n  </td>\r\n  </tr>\r\n  </table>\r\n  </body>\r\n  <HR>\r\n  <body bgcolor=\"#ffffff\" >\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\">\r\n    <input type=\"hidden\" name=\"operation\" value=\"\">\r\n    <input type=\"hidden\" name=\"height\" value=\" \">\r\n    <input type=\"hidden\" name=\"width\" value=\" \">\r\n  <table width=\"100%\" border=\"0\">\r\n\r\n     <tr>\r\n        <td width=\"24%\">\r\n\r\n         <div align=\"right\">");
      out.print(langBean.getCDString("copysave.linkLabel"));
      out.write("</div>\r\n        </td>\r\n        <td colspan=\"3\">\r\n<A href=\"");
      // save.filename becomes the link target and just.filename its visible text; a missing
      // attribute prints as null.
      out.print( session.getAttribute("save.filename"));
      out.write("\">");
      out.print( session.getAttribute("just.filename"));
      out.write("</A>\r\n\r\n        </td>\r\n     </tr>\r\n\t<tr>\r\n\t<td><br></td>\r\n\t</tr>\r\n\r\n\r\n        <tr>\r\n             <td >&nbsp;</td>\r\n             <td colspan=\"3\">");
      out.print(langBean.getCDString("nodeexport.instruct1Text"));
      out.write("\r\n<br>\r\n&nbsp;\r\n\r\n<br>");
      out.print(langBean.getCDString("nodeexport.instruct2Text"));
      out.write("\r\n<br>\r\n<ul><li>");
      out.print(langBean.getCDString("nodeexport.instruct3Text"));
      out.write("<br>&nbsp;\r\n<br>\r\n<li>");
      out.print(langBean.getCDString("nodeexport.instruct4Text"));
      out.write("\r\n</ul>\r\n<br>\r\n\t");
      out.print(langBean.getCDString("nodeexport.instruct5Text"));
      // The back image calls history.back(), returning to the previous page in the browser without
      // submitting the form.
      out.write("\r\n\t<a href=\"#\" onclick=\"history.back();\" >\r\n\t<img src=\"/cdbrowser/html/images/Back24.gif\" border=\"0\" alt=\"Back\" name=\"back\"></a>\r\n\r\n      </tr>\r\n      </table>\r\n\r\n\t</form>\r\n</body>\r\n</html>\r\n\r\n");
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs whether the page succeeded or failed, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

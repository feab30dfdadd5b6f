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

public final class error_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Returned as is by getDependants; nothing in this class assigns it.
   */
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
      // Arguments are no error page URL, a required session, an 8192-character buffer and
      // auto-flush on, so output past 8192 characters is flushed rather than raising an overflow.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      // The _jspx_ copies are what the catch and finally blocks use, so they hold whatever was set
      // before a failure.
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Vendor Corp., All Rights Reserved\r\n-->\r\n<head>\r\n");
      // Repeats the content type set before getPageContext; only a few characters are buffered
      // yet, so the response is not committed and the call still applies.
      response.setContentType("text/html;charset=UTF-8");
      out.write('\r');
      out.write('\n');


com.obbenor.cdbrowser.bean.CDBean cdbean = null;
// Locking the session makes lookup and store one step, so two concurrent requests in the same
// session cannot each create a CDBean and overwrite the other's.
synchronized (session) {
  cdbean = (com.obbenor.cdbrowser.bean.CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
  if (cdbean == null){
    cdbean = new com.obbenor.cdbrowser.bean.CDBean();
    _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');
      // The bean supplies the style and the session-dependent navigation script for the head;
      // println adds a line separator after each fragment.
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getJavascript_nav(session));
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n</head>\r\n<body>\r\n");
      out.println(cdbean.getHeader_div());
      out.write("\r\n<align=\"top\">\r\n<h2>\r\n  <font color=\"red\">");
      // A missing attribute is written as the text null, because JspWriter prints String.valueOf
      // of the object.
      out.print( session.getAttribute("cookies.noCookiesText"));
      out.write("</font>\r\n</h2>\r\n\r\n<form name=\"form1\">\r\n<p><h4>");
      out.print( session.getAttribute("cookies.c1Text"));
      out.write("</h4>\r\n<p>");
      out.print( session.getAttribute("cookies.c2Text"));
      // Four numbered lists follow, each under its own heading: c3Text heads c4 to c8, c9Text
      // heads c10 to c15, c16Text heads c17 to c21 and c22Text heads c23 to c27, so the second
      // list has six items and the others five.
      out.write("\r\n<p>\r\n\r\n\r\n<h4>");
      out.print( session.getAttribute("cookies.c3Text"));
      out.write("</h4>\r\n<ol>\r\n <li>");
      out.print( session.getAttribute("cookies.c4Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c5Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c6Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c7Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c8Text"));
      out.write("\r\n</ol><BR>\r\n<h4>");
      out.print( session.getAttribute("cookies.c9Text"));
      out.write("</h4>\r\n<ol>\r\n <li>");
      out.print( session.getAttribute("cookies.c10Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c11Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c12Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c13Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c14Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c15Text"));
      out.write("\r\n</ol><BR>\r\n<h4>");
      out.print( session.getAttribute("cookies.c16Text"));
      out.write("</h4>\r\n<ol>\r\n <li>");
      out.print( session.getAttribute("cookies.c17Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c18Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c19Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c20Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c21Text"));
      out.write("\r\n</ol><BR>\r\n<h4>");
      out.print( session.getAttribute("cookies.c22Text"));
      out.write("</h4>\r\n<ol>\r\n <li>");
      out.print( session.getAttribute("cookies.c23Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c24Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c25Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c26Text"));
      out.write("\r\n <li>");
      out.print( session.getAttribute("cookies.c27Text"));
      // The form holds one empty hidden field, defaultos, and has no action or submit control.
      out.write("\r\n</ol>\r\n<input type=\"hidden\" name=\"defaultos\" value=\"\">\r\n</form>\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n</body>\r\n</html>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly, so only other throwables clear buffered output
      // and reach handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing discards half-written markup so the error handling does not follow it; a
        // zero-size buffer has nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

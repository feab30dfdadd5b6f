/*
 * Renders initialization parameters for viewing or editing, in a form posted back to CDServlet. It
 * fetches or creates three session-scoped beans: CDLangBean for labels, CDBean for page parts and
 * the defaultos and plex settings, and CDInitBean for the title, action, server, button and
 * parameter text. The value of cdbean.getDefaultos() picks the title, whether a server field is
 * shown, whether the textarea is READONLY and whether a bottom submit button appears. Server and
 * parameter text pass through escapeHtml before output. Errors other than SkipPageException clear
 * the buffer and reach the page context.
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

public final class initparms_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Encodes the five characters that matter in both element text and quoted attribute values. For
   * example, a<"b" becomes a&lt;&quot;b&quot;. String.valueOf turns null into "null". The buffer
   * starts at the input length and grows as entities are added.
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

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Vendor Corp., All Rights Reserved\r\n-->\r\n<head>\r\n");
      response.setContentType("text/html;charset=UTF-8");
      out.write('\r');
      out.write('\n');


com.obbenor.cdbrowser.bean.CDLangBean langBean = null;
// All three beans use the same get-or-create step under the session lock, so each session holds at
// most one of each; this langBean lives in session scope, apart from any application-scoped
// attribute of the same name.
synchronized (session) {
  langBean = (com.obbenor.cdbrowser.bean.CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.SESSION_SCOPE);
  if (langBean == null){
    langBean = new com.obbenor.cdbrowser.bean.CDLangBean();
    _jspx_page_context.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');


com.obbenor.cdbrowser.bean.CDBean cdbean = null;
synchronized (session) {
  cdbean = (com.obbenor.cdbrowser.bean.CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
  if (cdbean == null){
    cdbean = new com.obbenor.cdbrowser.bean.CDBean();
    _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');


com.obbenor.cdbrowser.bean.CDInitBean cdinitbean = null;
synchronized (session) {
  cdinitbean = (com.obbenor.cdbrowser.bean.CDInitBean) _jspx_page_context.getAttribute("cdinitbean", PageContext.SESSION_SCOPE);
  if (cdinitbean == null){
    cdinitbean = new com.obbenor.cdbrowser.bean.CDInitBean();
    _jspx_page_context.setAttribute("cdinitbean", cdinitbean, PageContext.SESSION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getJavascript_nav(session));
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n</head>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\n</script>\r\n<body>\r\n");
      out.println(cdbean.getHeader_div());
      out.write("\r\n  <align=\"top\">\r\n  <h2>\r\n");
 // Two defaultos values, compared after upper-casing, switch the title to getOS390Title, and any
 // other value uses getTitle; a null defaultos throws here, and the catch clears the buffer and
 // passes the error on.
 if (!cdbean.getDefaultos().toUpperCase().equals("OS390") && (!cdbean.getDefaultos().toUpperCase().equals("HP NONSTOP"))){
      out.write("\r\n    ");
      out.print( cdinitbean.getTitle());
      out.write('\r');
      out.write('\n');
 }else{
      out.write("\r\n    ");
      out.print( cdinitbean.getOS390Title());
      out.write('\r');
      out.write('\n');
 }
      out.write("\r\n  </h2>\r\n  </body>\r\n\r\n  <body bgcolor=\"#ffffff\" >\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\">\r\n    <input type=\"hidden\" name=\"operation\" value=\"");
      // The hidden operation field is filled from getAction and sent with every post of the form.
      out.print( cdinitbean.getAction());
      out.write("\">\r\n\r\n");
 // The server field appears only when defaultos equals the first tested name ignoring case and
 // plex is Y or y; with plex N the empty hidden server field is written instead, so the form posts
 // a server parameter either way.
 if (cdbean.getDefaultos().equalsIgnoreCase("OS390") && cdbean.getPlex().equalsIgnoreCase("Y")) { 
      out.write("\r\n<table>\r\n<tr>\r\n<td width=\"20%\">\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("initparms.serverLabel"));
      out.write("</div>\r\n          </td>\r\n          <td width=\"20%\">\r\n                <input type=\"text\" name=\"server\" size=\"10\" maxlength=8\r\n                value=\"");
      // maxlength 8 limits what the browser accepts, and escapeHtml keeps a quote in the stored
      // value from ending the value attribute.
      out.print( escapeHtml(cdinitbean.getServer()));
      out.write("\" >\r\n       </td>\r\n\r\n             <td >&nbsp;</td>\r\n             <td><input type=\"SUBMIT\" value=\"");
      out.print( cdinitbean.getButton());
      out.write("\"></td>\r\n        </tr>\r\n\t<td>&nbsp;<br></td>\r\n</table>\r\n");
 } else { 
      out.write("\r\n<input type=\"hidden\" name=\"server\" value=\"\">\r\n");
 } 
      out.write("\r\n\r\n\r\n\r\n     <textarea rows=\"23\" cols=\"80\" name=\"initparms\" ");
 // Either of the two names adds READONLY; both branches then write the closing > of the start tag,
 // so the tag is complete in each case.
 if (cdbean.getDefaultos().toUpperCase().equals("OS390") || (cdbean.getDefaultos().toUpperCase().equals("HP NONSTOP"))){ 
      out.print( " READONLY");
      out.write('>');
      out.write('\r');
      out.write('\n');
 } else{
      out.write('>');
      out.write('\r');
      out.write('\n');
 } 
      // Escaping lets characters such as < and & in the parameters show as typed instead of being
      // read as markup, including a literal closing textarea tag.
      out.print( escapeHtml(cdinitbean.getInitParms()));
      out.write("\r\n      </textarea>\r\n");
 // The bottom submit button is written only for other systems, so a read-only page has a submit
 // button only when the server table above was shown.
 if (!cdbean.getDefaultos().equalsIgnoreCase("OS390") && (!cdbean.getDefaultos().equalsIgnoreCase("HP NONSTOP"))){ 
      out.write("\r\n      <tr><td><br><br></td></tr>\r\n        <tr>\r\n             <td >&nbsp;</td>\r\n             <td colspan=\"3\"><input type=\"SUBMIT\" value=\"");
      out.print( cdinitbean.getButton());
      out.write("\"></td>\r\n        </tr>\r\n");
 } 
      // The focus script comes after the textarea so the element exists when the browser runs it.
      out.write("\r\n\r\n      </table>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.initparms.focus();\r\n</script>\r\n   </form>\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n</body>\r\n</html>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; anything else discards buffered markup first,
      // then goes to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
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

package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDLangBean;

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

public final class selstat_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static java.util.List _jspx_dependants;

  /**
   * Satisfies JspSourceDependent by returning the static dependency list unchanged.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Declared before the try so the catch and finally blocks can see them; they stay null if the
    // factory or context lookup fails, and the null checks there rely on that.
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
      // The arguments mean no error page URL, a session is required, an 8192-byte buffer and
      // autoflush on. Because output is buffered, the catch block can still discard content that
      // has not yet been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // This is non-null because the context was requested with a session, and the synchronized
      // blocks below lock on it.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Vendor Corp., All Rights Reserved\r\n-->\r\n<head>\r\n");
 response.setContentType("text/html;charset=UTF-8"); 
      out.write('\r');
      out.write('\n');
      CDLangBean langBean = null;
      // Locking on the session makes lookup-then-create atomic, so two concurrent requests to this
      // page in one session do not each build and store a separate bean.
      synchronized (session) {
        langBean = (CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.SESSION_SCOPE);
        if (langBean == null){
          langBean = new CDLangBean();
          _jspx_page_context.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      CDBean cdbean = null;
      // This uses the same get-or-create pattern for the main bean. The stored instance is reused
      // on later requests in the session, so whatever state it holds carries over between pages.
      synchronized (session) {
        cdbean = (CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
        if (cdbean == null){
          cdbean = new CDBean();
          _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      // The navigation script is built from the session, so its content can vary per user session.
      out.println(cdbean.getJavascript_nav(session));
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n</head>\r\n<body>\r\n");
      out.println(cdbean.getHeader_div());
      out.write("\r\n\r\n<script language=\"JavaScript\">\r\n\r\n<!-- HP NONSTOP VALIDATE -->\r\n\r\n");
 // The validation function is only emitted for the first OS value tested here. It rejects a submit
 // when the process name, process number or record id contains a comma. For example, a pname of
 // "A,B" gives indexOf 1, so the condition fails, the localized alert shows and focus returns to
 // the name field.
 if (cdbean.getDefaultos().equalsIgnoreCase("HP NONSTOP")){ 
      out.write("\r\nfunction validate(thisForm) {\r\n\tvar pname = thisForm.pname.value\r\n\tvar pnum = thisForm.pnum.value\r\n\tvar reci = thisForm.recids.value\r\n    if ((pname.indexOf(',') == -1) && (pnum.indexOf(',') == -1) && (reci.indexOf(',') == -1))\r\n      return true;\r\n\twindow.alert(\"");
      // The localized text is printed raw inside a JavaScript string literal, so it must not
      // contain double quotes or line breaks or the emitted script will not parse.
      out.print(langBean.getCDString("selstat.noListText") );
      out.write("\");\r\n\tthisForm.pname.focus();\r\n\treturn false;\r\n}\r\n\r\n");
 } 
      out.write("\r\n</script>\r\n\r\n  <align=\"top\">\r\n  <h2>\r\n    ");
      out.print( langBean.getCDString("selstat.title") );
      out.write("\r\n  </h2>\r\n  </body>\r\n\r\n  <body bgcolor=\"#ffffff\" >\r\n");
      // onSubmit is wired to validate only under the same OS test that defined the function. For
      // any other OS value the form posts without a client-side check.
      if (cdbean.getDefaultos().equalsIgnoreCase("HP NONSTOP")){ 
      out.write("\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\" onSubmit=\"return validate(this)\">\r\n");
} else {
      out.write("\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\">\r\n");
}
      // The hidden operation field tells the servlet which action to run; height and width are
      // sent as a single space.
      out.write("\r\n    <input type=\"hidden\" name=\"operation\" value=\"SELSTAT\">\r\n    <input type=\"hidden\" name=\"height\" value=\" \">\r\n    <input type=\"hidden\" name=\"width\" value=\" \">\r\n  <table width=\"100%\" border=\"0\">\r\n\r\n     <tr>\r\n        <td width=\"15%\">\r\n         <div align=\"right\">");
      out.print(langBean.getCDString("selstat.procNameLabel") );
      out.write("</div>\r\n        </td>\r\n        <td colspan=\"3\">\r\n               <input type=\"text\" name=\"pname\" size=\"64\">\r\n        </td>\r\n     </tr>\r\n     <tr>\r\n         <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.procNumLabel") );
      out.write("</div>\r\n          </td>\r\n          <td colspan=\"3\">\r\n                <input type=\"text\" name=\"pnum\" size=\"64\">\r\n          </td>\r\n     </tr>\r\n     <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.ccodeLabel") );
      // Option values are fixed English phrases and only the visible text is localized, so the
      // servlet receives the same operator strings whatever the language. The leading blank option
      // leaves the operator empty unless the user picks one.
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"3\">\r\n                <select name=\"ccode_operator\">\r\n                  <option select></option>\r\n\t\t\t\t  <option value=\"Equal to\">");
      out.print(langBean.getCDString("selstat.equalText") );
      out.write("</option>\r\n                  <option value=\"Greater or equal to\">");
      out.print(langBean.getCDString("selstat.greaterEqualText") );
      out.write("</option>\r\n                  <option value=\"Greater than\">");
      out.print(langBean.getCDString("selstat.greaterThanText") );
      out.write("</option>\r\n                  <option value=\"Less or equal to\">");
      out.print(langBean.getCDString("selstat.lessEqualText") );
      out.write("</option>\r\n                  <option value=\"Less than\">");
      out.print(langBean.getCDString("selstat.lessThanText") );
      out.write("</option>\r\n                  <option value=\"Not equal to\">");
      out.print(langBean.getCDString("selstat.notEqualText") );
      // The completion-code choices are "any" or the numeric values 0, 4, 8 and 16, and the number
      // labels come from misc.* keys.
      out.write("</option>\r\n                </select>\r\n                <select name=\"ccode_code\">\r\n\t\t\t\t  <option select></option>\r\n                  <option value=\"any\">");
      out.print(langBean.getCDString("selstat.anyText") );
      out.write("</option>\r\n                  <option value=\"0\">");
      out.print(langBean.getCDString("misc.0") );
      out.write("</option>\r\n                  <option value=\"4\">");
      out.print(langBean.getCDString("misc.4") );
      out.write("</option>\r\n                  <option value=\"8\">");
      out.print(langBean.getCDString("misc.8") );
      out.write("</option>\r\n                  <option value=\"16\">");
      out.print(langBean.getCDString("misc.16") );
      out.write("</option>\r\n                </select>\r\n            </td>\r\n      </tr>\r\n\r\n");
      // The record category row appears only when the default OS matches neither of the two values
      // tested, compared case-insensitively.
      if (!cdbean.getDefaultos().equalsIgnoreCase("OS390") && !cdbean.getDefaultos().equalsIgnoreCase("HP NONSTOP")){
      out.write("\r\n      <tr>\r\n            <td>\r\n               <div align=\"right\">");
      out.print(langBean.getCDString("selstat.recCatLabel") );
      out.write("</div>\r\n            </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"text\" name=\"reccat\" size=\"64\">\r\n             </td>\r\n      </tr>\r\n");
 } 
      out.write("\r\n      <tr>\r\n            <td>\r\n               <div align=\"right\">");
      out.print(langBean.getCDString("selstat.recIdLabel") );
      out.write("</div>\r\n            </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"text\" name=\"recids\" size=\"64\">\r\n             </td>\r\n      </tr>\r\n      <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.snodeLabel") );
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"text\" name=\"snode\" size=\"64\">\r\n              </td>\r\n       </tr>\r\n       <tr>\r\n             <td>\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.startDateLabel") );
      // The dates default to "today" and the times span 00:00 to 23:59, so an untouched form
      // submits a range covering the whole current day.
      out.write("</div>\r\n             </td>\r\n             <td width=\"15%\">\r\n                <div align=\"left\">\r\n                  <input type=\"text\" name=\"start_date\" size=\"24\" VALUE=\"today\" >\r\n                </div>\r\n             </td>\r\n             <td width=\"7%\">\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.startTimeLabel") );
      out.write("</div>\r\n             </td>\r\n             <td width=\"25%\">\r\n                <input type=\"text\" name=\"start_time\" size=\"24\" value=\"00:00\">\r\n             </td>\r\n         </tr>\r\n         <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.stopDateLabel") );
      out.write("</div>\r\n              </td>\r\n              <td width=\"15%\">\r\n                <div align=\"left\">\r\n                  <input type=\"text\" name=\"stop_date\" size=\"24\" value=\"today\">\r\n                </div>\r\n              </td>\r\n              <td width=\"7%\">\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.stopTimeLabel") );
      out.write("</div>\r\n              </td>\r\n              <td width=\"25%\">\r\n                <input type=\"text\" name=\"stop_time\" size=\"24\" value=\"23:59\">\r\n              </td>\r\n         </tr>\r\n         <tr>\r\n              <td >\r\n");
 // The label key differs for the second OS value, but the input is named submitter either way, so
 // the servlet reads one parameter for both.
 if (!cdbean.getDefaultos().equalsIgnoreCase("OS390")){ 
      out.write("\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.submitterLabel") );
      out.write("</div>\r\n");
} else {
      out.write("\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.submitterIdLabel") );
      out.write("</div>\r\n");
}
      out.write("\r\n              </td>\r\n              <td colspan=\"3\">\r\n                <div align=\"left\">\r\n                  <input type=\"text\" name=\"submitter\" size=\"64\">\r\n                </div>\r\n              </td>\r\n         </tr>\r\n");
// The source and destination file rows are omitted for the OS value that gets client-side
// validation.
if (!cdbean.getDefaultos().equalsIgnoreCase("HP NONSTOP")){
      out.write("\r\n         <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.sourceLabel") );
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"text\" name=\"sfile\" size=\"64\">\r\n             </td>\r\n        </tr>\r\n        <tr>\r\n              <td>\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("selstat.destLabel") );
      out.write("</div>\r\n              </td>\r\n              <td colspan=\"3\">\r\n                <input type=\"text\" name=\"dfile\" size=\"64\">\r\n              </td>\r\n        </tr>\r\n");
} 
      out.write("\r\n        <tr>\r\n             <td >&nbsp;</td>\r\n             <td colspan=\"3\"><input type=\"SUBMIT\" value=\"");
      out.print(langBean.getCDString("selstat.selStatButton") );
      // An inline script focuses the process name field as soon as the form markup has been
      // parsed.
      out.write("\"></td>\r\n        </tr>\r\n      </table>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.pname.focus();\r\n</script>\r\n   </form>\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n</body>\r\n</html>\r\n\r\n");
    } catch( Throwable t ) {
      // A SkipPageException is a deliberate stop and is not reported. For any other Throwable, the
      // unflushed buffer is discarded so the error output is not mixed with partial form markup;
      // anything already flushed stays sent.
      if( !(t instanceof SkipPageException)) {
	out = _jspx_out;
          if ( out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          // This hands the Throwable to the page context, which performs the page's error
          // handling.
          if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        }
      } finally {
        // The page context is returned to the factory even after an exception; this step is
        // skipped only when the factory itself was never obtained.
        if( _jspxFactory != null ) _jspxFactory.releasePageContext(_jspx_page_context);
      }
  }
}

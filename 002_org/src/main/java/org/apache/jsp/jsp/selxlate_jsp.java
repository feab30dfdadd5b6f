/*
 * Renders the HTML page for choosing an XLATE table name, with each label, tooltip and alert text
 * looked up through langBean.getCDString. Per request it fetches or creates three session-scoped
 * beans, then writes head content supplied by cdbean and an inline script that validates and
 * uppercases the free-text name. It then writes a table with two fixed rows, XLATERCV.CDX and
 * XLATESND.CDX, and a row for a typed name. Each row's icons send ADDXLAT, CHGXLAT or VIEWXLAT,
 * plus the name, to /cdbrowser/servlet/CDServlet. Any failure clears the unflushed output and
 * hands the error to the page context, and the page context is released in every case.
 */
package org.apache.jsp.jsp;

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

public final class selxlate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static list handed back through getDependants for the JspSourceDependent contract; nothing in
   * this class writes to it.
   */
  private static List dependants;

  public Object getDependants() {
    return dependants;
  }

  /**
   * Runs once per request and writes the whole page to the buffered JspWriter obtained from the
   * page context, so every write below depends on the setup at the top of the try block.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // These locals start as null outside the try so that the catch and finally blocks can test
    // which setup steps had completed before a failure.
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
      // The UTF-8 content type is set before any output is written, so the charset applies to
      // everything the writer produces.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are no error page URL, a session required, an 8192-byte buffer and
      // autoflush. Output accumulates in that buffer and is flushed only when it fills or the page
      // ends, which is what lets the catch block discard a partial page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Because the page context was asked for a session, this is non-null, and the synchronized
      // blocks below depend on that.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("<HTML><!--*\r\n");
      out.write("(c) Copyright 2001, 2004 Example Vendor, Inc., All Rights Reserved\r\n");
      out.write("-->\r\n");
      out.write("<HEAD>\r\n");
      
response.setContentType("text/html;charset=UTF-8");
      out.write('\r');
      out.write('\n');
      // The lookup and creation happen under the session lock. Two concurrent requests in the same
      // session then cannot each create a bean and overwrite the other: the first request stores a
      // new instance and the second finds it.
      com.obbenor.cdbrowser.bean.CDLangBean langBean = null;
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
      // Same get-or-create pattern under the key cdxlatbean.
      com.obbenor.cdbrowser.bean.CDXlatBean cdxlatbean = null;
      synchronized (session) {
        cdxlatbean = (com.obbenor.cdbrowser.bean.CDXlatBean) _jspx_page_context.getAttribute("cdxlatbean", PageContext.SESSION_SCOPE);
        if (cdxlatbean == null){
          cdxlatbean = new com.obbenor.cdbrowser.bean.CDXlatBean();
          _jspx_page_context.setAttribute("cdxlatbean", cdxlatbean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      // println adds a line separator after the markup returned by cdbean.
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      // The navigation script is built from the current session, so its content can differ per
      // user.
      out.println(cdbean.getJavascript_nav(session));
      out.write("\r\n");
      out.write("<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n");
      // checkName uppercases the newtable field in place ("abc" becomes "ABC") and returns true in
      // every case, so calling it never blocks a submit.
      out.write("<script language=\"JavaScript\">\r\n");
      out.write("function checkName() {\r\n");
      out.write("var nt = document.form1.newtable.value\r\n");
      out.write("if (nt == null || nt == \"\") return true;\r\n");
      out.write("document.form1.newtable.value = nt.toUpperCase();\r\n");
      out.write("return true;\r\n");
      out.write("}\r\n");
      // addnew shows a localized alert and refocuses the field when the name is empty. Otherwise
      // it rewrites the form action, so typing "foo" submits to ...operation=ADDXLAT&name=FOO.
      out.write("function addnew() {\r\n");
      out.write("var ct = document.form1.newtable.value\r\n");
      out.write("if (ct == null || ct == \"\") {window.alert(\"");
      // The localized message is printed inside the double-quoted JavaScript string of the alert
      // call.
      out.print(langBean.getCDString("xlatetab.nameText"));
      out.write("\"); document.form1.newtable.focus(); return false; }\r\n");
      out.write("if (checkName()) {\r\n");
      out.write("   document.forms[0].action = \"/cdbrowser/servlet/CDServlet?operation=ADDXLAT&name=\" + ct.toUpperCase();\r\n");
      out.write("   document.forms[0].submit();\r\n");
      out.write("}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      // Same flow as addnew, but with operation CHGXLAT.
      out.write("function changenew() {\r\n");
      out.write("var ct = document.form1.newtable.value\r\n");
      out.write("if (ct == null || ct == \"\") {window.alert(\"");
      out.print(langBean.getCDString("xlatetab.nameText"));
      out.write("\"); document.form1.newtable.focus(); return false; }\r\n");
      out.write("if (checkName()) {\r\n");
      out.write("   document.forms[0].action = \"/cdbrowser/servlet/CDServlet?operation=CHGXLAT&name=\" + ct.toUpperCase();\r\n");
      out.write("   document.forms[0].submit();\r\n");
      out.write("}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      // Same flow again, with operation VIEWXLAT.
      out.write("function viewnew(){\r\n");
      out.write("var nnt = document.form1.newtable.value\r\n");
      out.write("if (nnt == null || nnt == \"\") {window.alert(\"");
      out.print(langBean.getCDString("xlatetab.nameText"));
      out.write("\"); document.form1.newtable.focus(); return false; }\r\n");
      out.write("if (checkName()) {\r\n");
      out.write("   document.forms[0].action = \"/cdbrowser/servlet/CDServlet?operation=VIEWXLAT&name=\" + nnt.toUpperCase();\r\n");
      out.write("   document.forms[0].submit();\r\n");
      out.write("}\r\n");
      out.write("}\r\n");
      out.write("</script>\r\n");
      out.write("<A name=\"top\"></A>\r\n");
      out.write("<BODY>\r\n");
      out.println(cdbean.getHeader_div());
      out.write("\r\n");
      out.write("<h2>\r\n");
      out.print(langBean.getCDString("xlatetab.title"));
      out.write("\r\n");
      out.write("</h2>\r\n");
      out.write("\r\n");
      // A plain submit still runs checkName first, so a typed name is uppercased before posting.
      // The hidden operation field carries only a space, while the script functions put the real
      // operation in the action's query string.
      out.write("<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\" onSubmit=\"return checkName()\" name=\"form1\">\r\n");
      out.write("<input type=\"hidden\" name=\"operation\" value=\" \" >\r\n");
      out.write("\r\n");
      // Navigation row with grey arrow images and the localized heading in the centre cell.
      out.write("<TABLE BORDER=\"0\"><TR>\r\n");
      out.write("<TD WIDTH=\"17%\" ><img src=\"/cdbrowser/html/images/grey-double-left-arrow.gif\" border=\"0\" ALT=\"\"></A></TD>\r\n");
      out.write("<TD WIDTH=\"17%\" ><img src=\"/cdbrowser/html/images/grey-left-arrow.gif\" border=\"0\" ALIGN=RIGHT ALT=\"\"></TD>\r\n");
      out.write("<TD WIDTH=\"32%\" ALIGN=CENTER>");
      out.print(langBean.getCDString("xlatetab.headingText"));
      out.write("</TD>\r\n");
      out.write("<TD WIDTH=\"17%\" ><img src=\"/cdbrowser/html/images/grey-right-arrow.gif\" border=\"0\" ALIGN=LEFT></A></TD>\r\n");
      out.write("<TD WIDTH=\"17%\" ><img src=\"/cdbrowser/html/images/grey-double-right-arrow.gif\" border=\"0\" ALIGN=RIGHT></A></TD>\r\n");
      out.write("</TR></Table>\r\n");
      // The header row has three narrow columns for the add, change and view icons, followed by
      // the name label.
      out.write("<TABLE>\r\n");
      out.write("<TR bgcolor=\"#CCCCCC\">\r\n");
      out.write("<TD WIDTH=\"2%\">&nbsp</TD>\r\n");
      out.write("<TD WIDTH=\"2%\">&nbsp</TD>\r\n");
      out.write("<TD WIDTH=\"2%\">&nbsp</TD>\r\n");
      out.write("<TD WIDTH=\"90%\">");
      out.print(langBean.getCDString("xlatetab.xlateNameLabel"));
      out.write("</TD>\r\n");
      out.write("</TR>\r\n");
      // Fixed row for XLATERCV.CDX. Each icon links straight to the servlet with the operation and
      // name in the query string, and each image uses the same localized text for title and alt.
      out.write("<TR>\r\n");
      out.write("<TD><A HREF=\"/cdbrowser/servlet/CDServlet?operation=ADDXLAT&name=XLATERCV.CDX\">\r\n");
      out.write("\t<img SRC=\"/cdbrowser/html/images/AddSmall.gif\"\r\n");
      out.write("\ttitle=\"");
      out.print(langBean.getCDString("xlatetab.addNewText"));
      out.write("\"\r\n");
      out.write("\talt=\"");
      out.print(langBean.getCDString("xlatetab.addNewText"));
      out.write("\"\r\n");
      out.write("\tborder=0 height=12 width=12></A></TD>\r\n");
      out.write("<TD><A HREF=\"/cdbrowser/servlet/CDServlet?operation=CHGXLAT&name=XLATERCV.CDX\">\r\n");
      out.write("\t<img SRC=\"/cdbrowser/html/images/ChangeSmall.gif\"\r\n");
      out.write("\ttitle=\"");
      out.print(langBean.getCDString("xlatetab.chgText"));
      out.write("\"\r\n");
      out.write("\talt=\"");
      out.print(langBean.getCDString("xlatetab.chgText"));
      out.write("\"\r\n");
      out.write("\tborder=0 height=12 width=12></A></TD>\r\n");
      out.write("<TD><A HREF=\"/cdbrowser/servlet/CDServlet?operation=VIEWXLAT&name=XLATERCV.CDX\">\r\n");
      out.write("\t<img SRC=\"/cdbrowser/html/images/NG.gif\"\r\n");
      out.write("\tTITLE=\"");
      out.print(langBean.getCDString("xlatetab.detailsText"));
      out.write("\"\r\n");
      out.write("\tALT=\"");
      out.print(langBean.getCDString("xlatetab.detailsText"));
      out.write("\"\r\n");
      out.write("\twidth=13 height=13 border=0></A></TD>\r\n");
      out.write("<TD>XLATERCV.CDX</TD>\r\n");
      out.write("<TD></TD>\r\n");
      out.write("</TR>\r\n");
      // Fixed row for XLATESND.CDX, built exactly like the row above.
      out.write("<TR>\r\n");
      out.write("<TD><A HREF=\"/cdbrowser/servlet/CDServlet?operation=ADDXLAT&name=XLATESND.CDX\">\r\n");
      out.write("\t<img SRC=\"/cdbrowser/html/images/AddSmall.gif\"\r\n");
      out.write("\ttitle=\"");
      out.print(langBean.getCDString("xlatetab.addNewText"));
      out.write("\"\r\n");
      out.write("\talt=\"");
      out.print(langBean.getCDString("xlatetab.addNewText"));
      out.write("\"\r\n");
      out.write("\tborder=0 height=12 width=12></A></TD>\r\n");
      out.write("<TD><A HREF=\"/cdbrowser/servlet/CDServlet?operation=CHGXLAT&name=XLATESND.CDX\">\r\n");
      out.write("\t<img SRC=\"/cdbrowser/html/images/ChangeSmall.gif\"\r\n");
      out.write("\ttitle=\"");
      out.print(langBean.getCDString("xlatetab.chgText"));
      out.write("\"\r\n");
      out.write("\talt=\"");
      out.print(langBean.getCDString("xlatetab.chgText"));
      out.write("\"\r\n");
      out.write("\tborder=0 height=12 width=12></A></TD>\r\n");
      out.write("<TD><A HREF=\"/cdbrowser/servlet/CDServlet?operation=VIEWXLAT&name=XLATESND.CDX\">\r\n");
      out.write("\t<img SRC=\"/cdbrowser/html/images/NG.gif\"\r\n");
      out.write("\tTITLE=\"");
      out.print(langBean.getCDString("xlatetab.detailsText"));
      out.write("\"\r\n");
      out.write("\tALT=\"");
      out.print(langBean.getCDString("xlatetab.detailsText"));
      out.write("\"\r\n");
      out.write("\twidth=13 height=13 border=0></A></TD>\r\n");
      out.write("<TD>XLATESND.CDX</TD>\r\n");
      out.write("<TD></TD>\r\n");
      out.write("</TR>\r\n");
      out.write("\r\n");
      // Row for any other name: these icons run addnew, changenew and viewnew, which read the
      // newtable field, instead of linking to a fixed name.
      out.write("<TR>\r\n");
      out.write("<TD><A onClick=\"addnew(this)\" href=\"#top\">\r\n");
      out.write("\t<img SRC=\"/cdbrowser/html/images/AddSmall.gif\"\r\n");
      out.write("\ttitle=\"");
      out.print(langBean.getCDString("xlatetab.addNewText"));
      out.write("\"\r\n");
      out.write("\talt=\"");
      out.print(langBean.getCDString("xlatetab.addNewText"));
      out.write("\"\r\n");
      out.write("\tborder=0 height=12 width=12></A></TD>\r\n");
      out.write("<TD><A onClick=\"changenew(this)\" href=\"#top\">\r\n");
      out.write("\t<img SRC=\"/cdbrowser/html/images/ChangeSmall.gif\"\r\n");
      out.write("\ttitle=\"");
      out.print(langBean.getCDString("xlatetab.chgText"));
      out.write("\"\r\n");
      out.write("\talt=\"");
      out.print(langBean.getCDString("xlatetab.chgText"));
      out.write("\"\r\n");
      out.write("\tborder=0 height=12 width=12></A></TD>\r\n");
      out.write("<TD><A onClick=\"viewnew(this)\" href=\"#top\" >\r\n");
      out.write("\t<img SRC=\"/cdbrowser/html/images/NG.gif\"\r\n");
      out.write("\tTITLE=\"");
      out.print(langBean.getCDString("xlatetab.detailsText"));
      out.write("\"\r\n");
      out.write("\tALT=\"");
      out.print(langBean.getCDString("xlatetab.detailsText"));
      out.write("\"\r\n");
      out.write("\twidth=13 height=13 border=0></A></TD>\r\n");
      // The field accepts at most 12 characters, and onChange uppercases the value as soon as it
      // is edited.
      out.write("<TD><input type=\"text\" name=\"newtable\" size=\"14\" maxlength=\"12\" value=\"\" onChange=\"checkName()\">&nbsp;&nbsp;");
      out.print(langBean.getCDString("xlatetab.otherNameText"));
      out.write("</TD>\r\n");
      out.write("<TD></TD>\r\n");
      out.write("</TR>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("</TR>\r\n");
      out.write("</TABLE>\r\n");
      // This script comes after the input element, so document.form1.newtable already exists when
      // focus() runs.
      out.write("<script language=\"JavaScript\" type=\"text/JavaScript\">\r\n");
      out.write("document.form1.newtable.focus();\r\n");
      out.write("</script>\r\n");
      out.write("</form>\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n");
      out.write("</BODY>\r\n");
      out.write("</HTML>\r\n");
    } catch (Throwable t) {
      // SkipPageException signals that page processing was stopped on purpose, so it skips the
      // error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discards output still in the 8192-byte buffer so that error output is not mixed with a
        // half-written page; content already flushed by autoflush cannot be taken back.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // Passes the failure to the page context's exception handling; the check covers failures
        // that happen before the page context was obtained.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Returns the page context to the factory whether the page completed or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

/*
 * Renders a page for relating or deleting relations between selected nodes and selected "other"
 * entries, posting to /cdbrowser/servlet/CDServlet. langBean is kept in application scope and
 * shared by every session; cdbean and cdrelatebean are kept per session, each created on first
 * use. The two lists reach the browser as script text from cdrelatebean.getNodes() and
 * getOthers(), placed in the body of setupLists. listNodes and listOthers then write one option
 * per entry of the xnode and xother arrays into two multi-select boxes. Each submit button first
 * sets the hidden operation field through setOperation, and checkFields cancels the submit unless
 * both lists have a selection.
 */
package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDLangBean;
import com.obbenor.cdbrowser.bean.CDRelateBean;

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

import org.apache.jasper.runtime.JspRuntimeLibrary;

public final class relate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Nothing in this class assigns this private static list, so getDependants reports null.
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
    PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context hands out its writer.
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Vendor, All Rights Reserved\r\n-->\r\n<head>\r\n");
      response.setContentType("text/html;charset=UTF-8");
      out.write('\r');
      out.write('\n');

	CDLangBean langBean = null;
// Locks the ServletContext rather than the session because an application-scoped bean is shared by
// all sessions, and the check-then-store must not run twice concurrently.
synchronized(application) {
  if ((langBean =
       (CDLangBean)_jspx_page_context.getAttribute("langBean",
                                              PageContext.APPLICATION_SCOPE)) ==
      null) {
    langBean = new com.obbenor.cdbrowser.bean.CDLangBean();
    _jspx_page_context.setAttribute("langBean", langBean,
                            PageContext.APPLICATION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');

	CDBean cdbean = null;
// Session-scoped lookup-or-create for the bean supplying style, navigation script and header.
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

	CDRelateBean cdrelatebean = null;
// Session-scoped lookup-or-create for the bean holding the lists, labels, button texts, action
// codes and error text.
synchronized(session) {
  if ((cdrelatebean =
       (CDRelateBean)_jspx_page_context.getAttribute("cdrelatebean",
                                              PageContext.SESSION_SCOPE)) ==
      null) {
    cdrelatebean = new com.obbenor.cdbrowser.bean.CDRelateBean();
    _jspx_page_context.setAttribute("cdrelatebean", cdrelatebean,
                            PageContext.SESSION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getJavascript_nav(session));
      // checkFields loops over every option of both selects and returns true only when each list
      // has at least one selected option. Otherwise it shows both instruction texts joined by a
      // space and returns false.
      out.write("\r\n\r\n<script language=\"JavaScript\"><!--\r\n\r\nfunction setOperation(str) {\r\n  document.forms[0].operation.value = str;\r\n}\r\n\r\nfunction checkFields(thisForm) {\r\n var pass = false;\r\n var passNodes = false;\r\n var passOthers = false;\r\n for (i = 0; i < document.forms[0].nodes_array.length; ++i )\r\n   \tif (document.forms[0].nodes_array.options[i].selected) passNodes = true;\r\n for (j = 0; j < document.forms[0].others_array.length; ++j )\r\n\tif (document.forms[0].others_array.options[j].selected) passOthers = true;\r\n if ((passNodes == true) && (passOthers == true))\r\n   return true;\r\n window.alert(\"");
      out.print(langBean.getCDString("relate.relateInstText"));
      out.write(' ');
      out.print(langBean.getCDString("relate.deleteInstText"));
      out.write("\");\r\n return pass;\r\n}\r\n\r\nfunction setupLists() {\r\n\t");
      // The list scripts come from the bean found in any scope, not only the session one
      out.write(JspRuntimeLibrary.toString(((CDRelateBean) _jspx_page_context.findAttribute("cdrelatebean"))
              .getNodes()));
      out.write("\r\n\t");
      // Like the nodes script above, the others script is written unaltered inside setupLists, so
      // its text has to be valid JavaScript at that point.
      out.write(JspRuntimeLibrary.toString(((CDRelateBean) _jspx_page_context.findAttribute("cdrelatebean"))
              .getOthers()));
      // setupLists is called through document.writeln only after xnode and xother are declared, so
      // its body can fill those arrays. listNodes and listOthers use each entry as both option
      // value and label; for example, an entry n1 yields an option with value "n1" and text n1.
      out.write("\r\n\treturn (\"\");\r\n}\r\nvar xnode = new Array();\r\nvar xother = new Array();\r\nvar xbutton = \"\";\r\nfunction xsetnode(i,n) {\r\n\txnode[i]=n;\r\n}\r\nfunction xsetother(i,o) {\r\n\txother[i]=o;\r\n}\r\n\r\ndocument.writeln(setupLists());\r\n\r\nfunction listNodes() {\r\n\tfor (i=0; i<xnode.length; i++) {\r\n\t   list=\"\\<option \" +\r\n\t\t\t\" value=\\\"\" +\r\n   \t\t\txnode[i] + \"\\\"\\>\" +\r\n\t\t\txnode[i] +\r\n\t\t\t\"\\</\" + \"option\\>\"\r\n\t   document.writeln(list);\r\n\t}\r\n   return (\"\");\r\n}\r\nfunction listOthers() {\r\n\tfor (i=0; i<xother.length; i++) {\r\n\t   list=\"\\<option \" +\r\n\t\t\t\" value=\\\"\" +\r\n\t\t\txother[i] + \"\\\"\\>\" +\r\n\t\t\txother[i] +\r\n\t\t\t\"\\</\" + \"option\\>\"\r\n\t   document.writeln(list);\r\n\t}\r\n   return (\"\");\r\n}\r\n\r\n// --></script></p>\r\n</head>\r\n\r\n<body bgcolor=\"#ffffff\" >\r\n");
      out.println(cdbean.getHeader_div());
      out.write("\r\n<align=\"top\">\r\n<h2>\r\n  ");
      out.print(langBean.getCDString("relate.title"));
      out.write("\r\n</h2>\r\n     <form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\" onsubmit=\"return checkFields(this)\">\r\n       <input type=\"hidden\" name=\"operation\" value=\"\">\r\n         <table width=\"80%\" border=\"0\">\r\n           <tr>\r\n             <td width=\"20%\">&nbsp;</td>\r\n             <td width=\"30%\" colspan=\"3\">");
      out.print(langBean.getCDString("relate.relateInstText"));
      out.write("</td>\r\n             <td width=\"30%\">&nbsp;</td>\r\n             <td width=\"20%\">&nbsp;</td>\r\n           </tr>\r\n           <tr>\r\n              <td>&nbsp;</td>\r\n             <td colspan=\"4\">");
      out.print(langBean.getCDString("relate.deleteInstText"));
      out.write("</td>\r\n           </tr>\r\n             <tr>\r\n               <td>&nbsp;</td>\r\n               <td colspan=\"3\"><span style=\"color:red\">");
      // The bean's error text, if any, is shown in red above the lists; the trailing &nbsp; keeps
      // the row present when it is empty.
      out.print(cdrelatebean.getErrorString());
      out.write("</span>&nbsp;</td>\r\n             </tr>\r\n           <tr>\r\n              <td>&nbsp;</td>\r\n              <td align=\"left\">");
      out.print(langBean.getCDString("relate.nodesLabel"));
      out.write("</td>\r\n              <td align=\"left\">");
      out.print(cdrelatebean.getOthersLabel());
      // The select elements are filled by document.write during page load, which relies on
      // setupLists having already run in the head.
      out.write("</td>\r\n           </tr>\r\n            <tr>\r\n              <td>&nbsp;</td>\r\n              <td>\r\n\t\t\t\t  <select name=\"nodes_array\" multiple=\"multiple\" size=\"15\" style=\"width: 180\">\r\n                  <script language=\"JavaScript\"><!--\r\n                  document.write(listNodes());\r\n                  // --></script>\r\n              </td>\r\n              <td>\r\n                <select multiple=\"multiple\" name=\"others_array\" size=\"15\" style=\"width: 180\">\r\n                  <script language=\"JavaScript\"><!--\r\n                  document.write(listOthers());\r\n                  // --></script>\r\n              </td>\r\n             </tr>\r\n             <tr>\r\n               <td>&nbsp;</td>\r\n             </tr>\r\n             <tr>\r\n               <td>&nbsp;</td>\r\n\t\t       <td colspan=\"5\">\r\n                  <input type=\"SUBMIT\" name = \"submit\" value=\"");
      // The two buttons share the name submit. The bean's action code written into each onclick,
      // rather than the button name, is what tells the servlet whether to relate or delete.
      out.print(cdrelatebean.getButtonRel());
      out.write("\" onclick=\"setOperation('");
      out.print(cdrelatebean.getActionRel());
      out.write("')\">\r\n                  <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print(cdrelatebean.getButtonDel());
      out.write("\" onclick=\"setOperation('");
      out.print(cdrelatebean.getActionDel());
      // Focus goes to the nodes list once the form has been written.
      out.write("')\">\r\n              </td>\r\n            </tr>\r\n          </table>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.nodes_array.focus();\r\n</script>\r\n</form>\r\n</body>\r\n</html>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other throwable clears unsent buffered output
      // and is passed to the page context for error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always hands the page context back to the factory, whether rendering finished or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

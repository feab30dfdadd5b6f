package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDLangBean;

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
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;

public final class linkcfg1_jsp
  extends HttpJspBase
  implements JspSourceDependent
{
  /**
   * Not assigned anywhere in this class, so getDependants returns null unless something outside
   * the class sets it.
   */
  private static List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    javax.servlet.jsp.JspFactory _jspxFactory = null;

    PageContext pageContext = null;
    HttpSession session = null;

    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    try
    {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      // Arguments are: no error-page URL, a session is required (so the session used below is
      // never null), an 8192-character output buffer, and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);

      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Software Co., All Rights Reserved\r\n-->\r\n\r\n<head>\r\n");

      response.setContentType("text/html;charset=UTF-8");
      // Characters 13 and 10 are CR and LF, matching the line endings of the surrounding markup.
      out.write(13);
      out.write(10);
      CDLangBean langBean = null;
      // Locking the session makes the lookup and creation one atomic step, so two concurrent
      // requests in the same session cannot each create and store their own bean. Scope 3 is
      // PageContext.SESSION_SCOPE.
      synchronized (session) {
        langBean = (CDLangBean)_jspx_page_context.getAttribute("langBean", 3);

        if (langBean == null) {
          langBean = new CDLangBean();
          _jspx_page_context.setAttribute("langBean", langBean, 3);
        }
      }
      out.write(13);
      out.write(10);
      CDBean cdbean1 = null;
      synchronized (session) {
        // This CDBean is a separate session object from cdbean below; it is read only for the link
        // data written into setupDropper().
        cdbean1 = (CDBean)_jspx_page_context.getAttribute("cdbean1", 3);

        if (cdbean1 == null) {
          cdbean1 = new CDBean();
          _jspx_page_context.setAttribute("cdbean1", cdbean1, 3);
        }
      }
      out.write(13);
      out.write(10);
      CDBean cdbean = null;
      synchronized (session) {
        cdbean = (CDBean)_jspx_page_context.getAttribute("cdbean", 3);

        if (cdbean == null) {
          cdbean = new CDBean();
          _jspx_page_context.setAttribute("cdbean", cdbean, 3);
        }
      }
      out.write(13);
      out.write(10);
      out.println(cdbean.getCss_style());
      out.write(13);
      out.write(10);
      // The session is passed in, so the navigation script is built per session.
      out.println(cdbean.getJavascript_nav(session));
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n</head>\r\n\r\n<body bgcolor=\"#FFFFFF\">\r\n");
      out.println(cdbean.getHeaderSignOn_div());
      // checkFields applies only to Add and Update, and needs a non-empty url plus at least one of
      // nodename, recids or advanced. For example, Add with all three target fields empty shows
      // linkSpecText and clears operationValue. Because recids starts with a non-empty default,
      // that alert appears only if the user clears it.
      out.write("\r\n\r\n<p><script language=\"JavaScript\"><!--\r\nfunction checkFields(thisForm) {\r\nvar pass = true;\r\nvar node$ = document.forms[0].nodename.value;\r\nvar recids$ = document.forms[0].recids.value;\r\nvar advanced$ = document.forms[0].advanced.value;\r\nvar url$ = document.forms[0].url.value;\r\nvar operation$ = document.forms[0].operationValue.value;\r\nif (operation$ == \"Add\" || operation$ == \"Update\") {\r\n\tif ((node$ == null || node$ == \"\") &&\r\n\t\t(recids$ == null || recids$ == \"\") &&\r\n\t\t(advanced$ == null || advanced$ == \"\")) {\r\n\t\t{\r\n\t\t\twindow.alert(\"");
      out.print(langBean.getCDString("config.linkSpecText"));
      out.write("\");\r\n\t\t\tpass = false;\r\n\t\t\tdocument.forms[0].operationValue.value = \"\";\r\n\t\t}\r\n\t}\r\n\tif (url$ == null || url$ == \"\")\r\n\t{\r\n\t\twindow.alert(\"");
      out.print(langBean.getCDString("config.linkUrlSpecText"));
      // Both alert texts come from the language bean and are placed inside double quotes in the
      // script, so a message containing a double quote or newline would end the JavaScript string
      // early.
      out.write("\");\r\n\t\tpass = false;\r\n\t\tdocument.forms[0].operationValue.value = \"\";\r\n\t}\r\n}\r\nreturn pass;\r\n}\r\nfunction setOperation(str){\r\n document.forms[0].operationValue.value = str;\r\n}\r\nfunction setupDropper() {\r\n\t");
      // link definitions are emitted as xset(...) calls inside setupDropper()
      out.write(JspRuntimeLibrary.toString(((CDBean)_jspx_page_context.findAttribute("cdbean1"))
        .getLinkadmindata()));
      // The arrays are declared before the document.writeln(setupDropper()) call, so the xset
      // calls can fill them. If the call were moved above the var lines, xlink and the other
      // arrays would still be undefined and the first xset would fail. xlink is indexed by
      // position, while the other arrays are keyed by link name.
      out.write("\r\n\treturn (\"\");\r\n}\r\nvar xlink = new Array();\r\nvar xnode = new Array();\r\nvar xrecids = new Array();\r\nvar xadv = new Array();\r\nvar xuser = new Array();\r\nvar xpass = new Array();\r\nvar xurl = new Array();\r\nvar xbutton = \"\";\r\nfunction xset(i, l, node, recids, adv, user, pass, url) {\r\n\txlink[i]=l; xnode[l]=node; xrecids[l]=recids; xadv[l]=adv; xuser[l]=user; xpass[l]=pass; xurl[l]=url;\r\n}\r\n\r\ndocument.writeln(setupDropper());\r\n// --></script></p>\r\n\r\n<h2>");

      out.print(langBean.getCDString("config.linkTitle"));
      // changer turns the drop-down index into a link name through xlink and then copies that
      // link's stored fields into form1. allOptions1 emits one option per xlink entry and marks
      // the first as selected. Since checkFields always returns true unless the operation is Add
      // or Update, the Administer and Remove buttons skip validation.
      out.write("</h2>\r\n<script language=\"JavaScript\"><!--\r\nfunction changer(drop,f) {\r\n\tvar i = drop.selectedIndex;\r\n\tvar n = xlink[i];\r\n\tf.link.value=n;\r\n\tf.nodename.value=xnode[n];\r\n\tf.recids.value=xrecids[n];\r\n\tf.advanced.value=xadv[n];\r\n\tf.userid.value=xuser[n];\r\n\tf.password.value=xpass[n];\r\n\tf.url.value=xurl[n];\r\n}\r\n\r\nfunction header1() {\r\n\tvar it = \"\\<select name=\\\"D1\\\" size=\\\"1\\\"\" +\r\n\t\t\" onchange=\\\"changer(D1,form1)\\\">\"\r\n\tdocument.writeln(it);\r\n\treturn(\"\");\r\n}\r\nfunction allOptions1() {\r\n\tfor (i=0;i<xlink.length;i++) {\r\n\r\n\t\tchoice=(i==0) ? \"selected\" : \" \" ;\r\n\r\n\t   list=\"\\<option \" +\r\n\t\t\tchoice +\r\n\t\t\t\" value=\\\"\" +\r\n\t\t\txlink[i] + \"\\\"\\>\" +\r\n\t\t\txlink[i] +\r\n\t\t\t\"\\</\" + \"option\\>\"\r\n\t   document.writeln(list);\r\n\t}\r\n   return (\"\");\r\n}\r\nfunction footer1() {\r\n\tvar it = \"\\</\"+\"select\\>\";\r\n\tdocument.writeln(it);\r\n\treturn (\"\");\r\n}\r\nfunction setOperation(str){\r\n document.forms[0].operationValue.value = str;\r\n}\r\n// --></script>\r\n\r\n\r\n<form action=\"/cdbrowser/servlet/CDServlet\" method=\"post\" name=\"form1\" onSubmit=\"return checkFields(this)\">\r\n");
      // operationValue carries the operation chosen by each button's setOperation call to the
      // servlet, and checkFields reads it to decide whether to validate.
      out.write("<input type=\"hidden\" name=\"operationValue\" value=\"\">\r\n    <table border=\"0\">\r\n\t\t<tr>\r\n            <td width=\"37%\">&nbsp;</td>\r\n            <td><input type=\"submit\" name=\"operation\"\r\n               value=\"");
      out.print(langBean.getCDString("config.adminSysText"));
      out.write("\" onClick=\"setOperation('Administer System')\"></td>\r\n            <td><input type=\"submit\" name=\"operation\"\r\n               value=\"");
      out.print(langBean.getCDString("config.adminSecText"));
      out.write("\" onClick=\"setOperation('Administer Security')\"></td>\r\n            <td><input type=\"submit\" name=\"operation\"\r\n               value=\"");
      out.print(langBean.getCDString("config.adminNodesText"));
      out.write("\" onClick=\"setOperation('Administer Nodes')\"></td>\r\n            <td><input type=\"submit\" name=\"operation\"\r\n               value=\"");
      out.print(langBean.getCDString("config.adminUsersText"));
      out.write("\" onClick=\"setOperation('Administer Users')\"></td>\r\n            <td><input type=\"submit\" name=\"operation\" disabled=\"disabled\"\r\n               value=\"");
      out.print(langBean.getCDString("config.adminLinksText"));
      // The Administer Links button is disabled because this page already is the link
      // administration view.
      out.write("\" onClick=\"setOperation('Administer Links')\"></td>\r\n            <td>&nbsp;</td>\r\n\t\t</tr>\r\n    </table>\r\n      <table border=\"0\">\r\n\t\t<tr>\r\n            <td width=\"15%\">&nbsp;</td>\r\n            <td width=\"12%\">&nbsp;</td>\r\n            <td width=\"32%\">&nbsp;</td>\r\n        </tr>\r\n        <tr>\r\n            <td align=\"right\">&nbsp;</td>\r\n            <td><script language=\"JavaScript\"><!--\r\ndocument.write(header1());\r\ndocument.write(allOptions1());\r\ndocument.write(footer1());\r\n// --></script></td>\r\n        </tr>\r\n        <tr>\r\n            <td align=\"right\">");
      out.print(langBean.getCDString("config.linkLabel"));
      // The hidden function field with value ConfigLink is posted along with operationValue, so
      // the servlet receives both.
      out.write("</td>\r\n            <td><!--webbot bot=\"Validation\"\r\n            s-display-name=\"userv\" s-data-type=\"String\"\r\n            b-value-required=\"TRUE\" i-minimum-length=\"2\"\r\n            i-maximum-length=\"64\" -->\r\n\t\t\t\t\t\t<input type=\"hidden\" name=\"function\" value=\"ConfigLink\">\r\n\t\t\t\t\t\t<input tabindex=\"1\" type=\"text\" size=\"20\" maxlength=\"64\" name=\"link\"></td>\r\n        </tr>\r\n      \t<tr>\r\n            <td>&nbsp;</td>\r\n            <td>&nbsp;</td>\r\n        </tr>\r\n        <tr>\r\n            <td align=\"right\">");
      out.print(langBean.getCDString("config.nodenameLabel"));
      out.write("</td>\r\n            <td><input tabindex=\"2\" type=\"text\" size=\"20\" maxlength=\"64\" name=\"nodename\"></td>\r\n        </tr>\r\n        <tr>\r\n            <td align=\"right\">");
      out.print(langBean.getCDString("config.recidsLabel"));
      // The recids field starts with a default list of record codes, so a new link has a non-empty
      // record selector unless the user clears it.
      out.write("</td>\r\n            <td colspan=\"2\"><input tabindex=\"3\" type=\"text\" size=\"70\" maxlength=\"255\" name=\"recids\"\r\n            \tvalue=\"PSTR,CTRC,SBED,RJED,RTED,PSED,PRED,PS,CT,SW,RJ,RT,PT,ZI,ZT\"></td>\r\n        </tr>\r\n        <tr>\r\n            <td align=\"right\">");
      out.print(langBean.getCDString("config.advancedLabel"));
      out.write("</td>\r\n            <td colspan=\"2\"><input tabindex=\"4\" type=\"text\" size=\"70\" maxlength=\"255\" name=\"advanced\"></td>\r\n        </tr>\r\n        <tr><td>&nbsp;</td></tr>\r\n        <tr>\r\n            <td align=\"right\">");
      out.print(langBean.getCDString("config.urlLabel"));
      out.write("</td>\r\n            <td colspan=\"2\"><textarea name=\"url\" rows=\"3\" cols=\"70\" tabindex=\"5\"></textarea></td>\r\n        </tr>\r\n        <tr>\r\n            <td align=\"right\">");
      out.print(langBean.getCDString("config.useridLabel"));
      out.write("</td>\r\n            <td><input tabindex=\"6\" type=\"text\" size=\"20\" maxlength=\"20\" name=\"userid\"></td>\r\n        </tr>\r\n        <tr>\r\n            <td align=\"right\">");
      out.print(langBean.getCDString("config.pswdLabel"));
      // The password input hides the typed text, but changer fills it from xpass, which is written
      // into the page source.
      out.write("</td>\r\n            <td><input tabindex=\"7\" type=\"password\" size=\"20\" maxlength=\"20\" name=\"password\"></td>\r\n        </tr>\r\n        <tr>\r\n          <td>&nbsp;</td>\r\n          <td>\r\n            <input type=\"submit\" name=\"operation\" value=\"");
      out.print(langBean.getCDString("config.addText"));
      out.write("\" onClick=\"setOperation('Add')\">\r\n            <input type=\"submit\" name=\"operation\" value=\"");
      out.print(langBean.getCDString("config.updateText"));
      out.write("\" onClick=\"setOperation('Update')\">\r\n            <input type=\"submit\" name=\"operation\" value=\"");
      out.print(langBean.getCDString("config.removeText"));
      out.write("\" onClick=\"setOperation('Remove')\">\r\n          </td>\r\n        </tr>\r\n      </table>\r\n</form>\r\n\r\n<p>");
      out.print(langBean.getCDString("config.instructText"));
      out.write("</p>\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n</body>\r\n</html>\r\n");
      out.write(13);
      out.write(10);
    } catch (Throwable t) {
      // SkipPageException is ignored, since it means the rest of the page was skipped on purpose.
      // For any other error, the buffered output is discarded so partial HTML is not sent, and
      // handlePageException then forwards to an error page or rethrows.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if ((out != null) && (out.getBufferSize() != 0))
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure alike, returning the page context to the factory. The null
      // check covers a failure in getDefaultFactory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

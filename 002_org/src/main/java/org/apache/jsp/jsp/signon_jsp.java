/*
 * Renders the sign-on page as HTML, built from session attributes and a session-scoped CDBean. On
 * a session's first visit it stores the request locale and copies every entry of the "CDMessage"
 * resource bundle into session attributes, which the page later prints as labels, alert text and
 * button captions. It then fetches or creates the bean under the session lock and writes the
 * bean's style and navigation markup, followed by client-side JavaScript for query parsing, field
 * checks, a language picker and a node list. The bean's init_complete flag chooses between a
 * hidden form that submits itself once and the full sign-on form. Any Throwable other than
 * SkipPageException clears the buffer and is passed to the page context for error handling.
 */
package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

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

public final class signon_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static java.util.List dependants;

  /**
   * Hands the static dependants list to the container through JspSourceDependent.
   */
  public Object getDependants() {
    return dependants;
  }

  /**
   * Escapes the five characters that would end or break a quoted HTML attribute, and turns null
   * into an empty string; for example a"<b becomes a&quot;&lt;b. The buffer starts at the input
   * length and grows as the entity replacements lengthen the output.
   */
  private static String attr(String s) {
    if (s == null) return "";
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
   * Runs once per request: sets up the page context, writes the whole page through out, and always
   * releases the context in the finally block.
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
      // Asks for a session and an 8192-byte autoflushing buffer, so session is non-null below and
      // the catch block can discard unflushed output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Vendor, Inc., All Rights Reserved\r\n-->\r\n\r\n");

Locale locale = null;
// A null userLocale means this session has not yet loaded its message texts.
locale = (Locale) session.getAttribute("userLocale");
if (locale == null) {
	locale = request.getLocale();
	// Loads the bundle through this class's loader; a missing bundle throws here and ends in the
	// catch block.
	ResourceBundle bundle = ResourceBundle.getBundle(
		"CDMessage", locale, this.getClass().getClassLoader());
	// Storing the locale first means the copy loop below runs only once per session.
	session.setAttribute("userLocale", locale);
	Enumeration e = bundle.getKeys();

	// Each bundle key becomes a session attribute of the same name, such as signon.title, which
	// later out.print calls read. A key absent from the bundle prints as the text null, because
	// print(Object) writes String.valueOf.
	while (e.hasMoreElements()) {
		String key,message;
		key = (String) e.nextElement();
		message = bundle.getString(key);
		session.setAttribute(key,message);
	}
}

      out.write("\r\n\r\n<head>\r\n");
      response.setContentType("text/html;charset=UTF-8");
      out.write("\r\n<title>Connect:Direct Browser User Interface</title>\r\n");

CDBean cdbean = null;
// Locking the session keeps two concurrent requests of one session from each creating a bean and
// overwriting the other's.
synchronized (session) {
    cdbean = (CDBean)_jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);

    if( cdbean == null ){
        cdbean = new CDBean();
	_jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
    }
}

      out.write('\r');
      out.write('\n');
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      // The navigation script is built by the bean from the current session.
      out.println(cdbean.getJavascript_nav(session));
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n<script language=\"JavaScript\"><!--\r\n// --></script>\r\n</head>\r\n\r\n<body>\r\n");
      out.println( cdbean.getHeader_div() );
      out.write("\r\n<script language=\"JavaScript\"><!--\r\n\r\nvar onLoad = 1;\r\nfunction getArgs(){\r\n  if(onLoad == 1){\r\n\tvar args = new Object();\r\n    var query = location.search.substring(1);\r\n    var pairs = query.split(\",\");\r\n    var string=\"\";\r\n    for(var i=0;i<pairs.length;i++){\r\n    \tvar pos = pairs[i].indexOf('=');\r\n        if(pos == -1) continue;\r\n        var argname = pairs[i].substring(0,pos);\r\n        var value = pairs[i].substring(pos+1);\r\n        string = string+\" \"+argname+\" = \"+value;\r\n        args[argname]= value;\r\n    }\r\n\r\n    document.forms[0].direct_node.value=args.direct_node;\r\n    document.forms[0].ip.value=args.ip;\r\n    document.forms[0].user_id.value=args.user_id;\r\n    document.forms[0].port.value=args.port;\r\n    document.forms[0].password.value=args.password;\r\n\r\n    document.forms[0].submit();\r\n\r\n    onLoad=2;\r\n  }\r\n\r\n}\r\n\r\nfunction checkFields(thisForm)\r\n{\r\n\tvar node = thisForm.direct_node.value;\r\n\tvar ip = thisForm.ip.value;\r\n\tvar port = thisForm.port.value;\r\n\tvar pass = true;\r\n\tvar user = thisForm.user_id.value;\r\n");
      out.write("\r\n\tif\t( (node == null\t||\tnode\t==\t\"\") && (user == null  ||  user == \"\")  )\r\n\t{\r\n\t\tif((ip == null\t|| ip == \"\")||\r\n\t\t\t(port == null\t|| port == \"\"))\r\n\t\t{\r\n\t \t\twindow.alert(\"");
      // The bundle text is placed inside a double-quoted JavaScript string literal passed to
      // window.alert.
      out.print( session.getAttribute("signon.blankNodeText"));
      out.write("\");\r\n\t\t\tthisForm.direct_node.focus();\r\n\t\t\tpass = false;\r\n\t\t}\r\n\t}\r\n        thisForm.height.value = screen.height;\r\n        thisForm.width.value = screen.width;\r\n\r\n\treturn pass;\r\n}\r\n// --></script>\r\n\r\n<p><script language=\"JavaScript\"><!--\r\nfunction setupLanguages() {\r\n\t");
      // The bean's language data becomes the body of setupLanguages, which the xset helper below
      // collects into three parallel arrays. allLanguages makes the flag image name from language
      // and country, for example de.gif when the country is empty and de_DE.gif otherwise. Its
      // counter j starts at 1 and resets after 5, so a row break follows every fifth language.
      out.write(JspRuntimeLibrary.toString( ((CDBean)_jspx_page_context.findAttribute("cdbean")).getLanguages()));
      out.write("\r\n\treturn (\"\");\r\n}\r\nvar xlanguage = new Array();\r\nvar xcountry = new Array();\r\nvar xname = new Array();\r\nfunction xset(i, l, c, n) {\r\n\txlanguage[i]=l; xcountry[i]=c; xname[i]=n;\r\n}\r\nfunction allLanguages() {\r\n    document.writeln(setupLanguages());\r\n\tfor (i=0,j=1;i<xlanguage.length;i++,j++) {\r\n      if (xcountry[i] == \"\")\r\n        gifname=xlanguage[i] + \".gif\";\r\n      else\r\n      \tgifname=xlanguage[i] + \"_\" + xcountry[i] + \".gif\";\r\n      list=\"<td><a><img src=\\\"/cdbrowser/html/images/bullet.gif\\\"\" +\r\n     \t   \"border=\\\"0\\\" width=\\\"20\\\" height=\\\"20\\\"></a>&nbsp;</td>\" +\r\n\t   \t   \"<td><a href=\\\"/cdbrowser/servlet/CDServlet?operation=SETLANG&LANG=\" +\r\n\t   \t   xlanguage[i] +\r\n\t   \t   \"&CTRY=\" +\r\n\t   \t   xcountry[i] + \"\\\">\" +\r\n\t   \t   \"<img src=\\\"/cdbrowser/jsp/images/languages/\" +\r\n\t   \t   gifname +\r\n\t   \t   \"\\\" border=\\\"0\\\">\" +\r\n\t   \t   \"</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\"\r\n\t   document.writeln(list);\r\n\t   if (j == 5) {\r\n\t   \t  document.writeln(\"</tr><tr>\");\r\n\t   \t  j = 0;\r\n\t   }\r\n\t}\r\n   return (\"\");\r\n}\r\nfunction setupNodes() {\r\n");
      out.write("\t");
      // The bean's node data becomes the body of setupNodes, which runs as soon as the script is
      // parsed and fills xnodes through xsetn. header1, allOptions1 and footer1 write a select
      // list only when xnodes is non-empty, with the first option selected, and changer copies the
      // chosen node into direct_node.
      out.write(JspRuntimeLibrary.toString( ((CDBean)_jspx_page_context.findAttribute("cdbean")).getNodeadmindata()));
      out.write("\r\n\treturn (\"\");\r\n}\r\nvar xnodes = new Array();\r\nfunction xsetn(i, n) {\r\n\txnodes[i]=n;\r\n}\r\ndocument.writeln(setupNodes());\r\nfunction changer(drop,f) {\r\n\tvar i = drop.selectedIndex;\r\n\tvar n = xnodes[i];\r\n\tf.direct_node.value=n;\r\n}\r\nfunction header1() {\r\n\tif (xnodes.length != 0) {\r\n\t\tvar it = \"\\<select name=\\\"direct_node\\\" size=\\\"1\\\" width=\\\"45\\\" \" +\r\n\t\t\t\">\"\r\n\t\tdocument.writeln(it);\r\n\t}\r\n\treturn(\"\");\r\n}\r\nfunction allOptions1() {\r\n\tif (xnodes.length != 0) {\r\n\t\tfor (i=0;i<xnodes.length;i++) {\r\n\t\t\tchoice=(i==0) ? \"selected\" : \" \" ;\r\n\t\t   list=\"\\<option \" +\r\n\t\t\t\tchoice +\r\n\t\t\t\t\" value=\\\"\" +\r\n\t\t\t\txnodes[i] + \"\\\"\\>\" +\r\n\t\t\t\txnodes[i] +\r\n\t\t\t\t\"\\</\" + \"option\\>\"\r\n\t\t   document.writeln(list);\r\n\t\t}\r\n\t}\r\n   return (\"\");\r\n}\r\nfunction footer1() {\r\n\tif (xnodes.length != 0) {\r\n\t\tvar it = \"\\</\"+\"select\\>\";\r\n\t\tdocument.writeln(it);\r\n\t}\r\n\treturn (\"\");\r\n}\r\n// --></script>\r\n<h2>");
      out.print( session.getAttribute("signon.title") );
      out.write(" </h2>\r\n<div id=\"fdiv\" name=\"fdiv\">\r\n");
// First pass of a session's bean: write a hidden form that posts an initial SIGNON request. Once
// the flag is set, later renders of this page show the full form instead.
if (!cdbean.getInit_complete().equals("true")) {
      out.write("\r\n<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form_init\">\r\n<input type=\"hidden\" name=\"operation\" value=\"SIGNON\">\r\n<input type=\"hidden\" name=\"init\" value=\"SIGNON\">\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\n</script>\r\n</form>\r\n");
// The flag lives in the session-scoped bean, so the self-submitting form is sent once per bean.
cdbean.setInit_complete("true");
      out.write("\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form_init.submit();\r\n</script>\r\n");
} 
else {
	String commFields = cdbean.getDisplayCommFields();
	// A null value is treated as No, and the comparison ignores case. This single flag controls
	// the IP, port and protocol cells below.
	boolean displayComm = commFields != null && commFields.equalsIgnoreCase("Yes");
      out.write("\r\n<form action=\"/cdbrowser/servlet/CDServlet\" method=\"post\" name=\"form1\"\r\nonsubmit=\"return checkFields(this)\">\r\n    <input type=\"hidden\" name=\"defaultos\" value=\" \">\r\n    <input type=\"hidden\" name=\"operation\" value=\"SIGNON\">\r\n    <input type=\"hidden\" name=\"height\" value=\"\">\r\n    <input type=\"hidden\" name=\"width\" value=\"\">\r\n    <input type=\"hidden\" name=\"init\" value=\"\">\r\n<table\r\n    border=\"0\" width=\"100%\">\r\n        <tr>\r\n            <td width=\"10%\" align=right>");
      out.print( session.getAttribute("signon.nodeLabel") );
      out.write("\r\n            </td>\r\n\t\t\t");

				// When display_nodes is Yes, the node cell is the script-built select list.
				// Otherwise it is a text field prefilled with the bean's node.
				if ( cdbean.getDisplay_nodes() != null &&
				cdbean.getDisplay_nodes().equalsIgnoreCase("Yes") ) {

      out.write("\r\n\t\t\t\t<td><div align=\"left\">\r\n\t\t\t\t<script language=\"JavaScript\"><!--\r\n\t\t\t\tdocument.write(header1());\r\n\t\t\t\tdocument.write(allOptions1());\r\n\t\t\t\tdocument.write(footer1());\r\n\t\t\t\t// --></script></div>\r\n\t\t\t\t</td>\r\n\t\t\t");

				} else {

      out.write("\r\n              <td width=\"20%\"><input type=\"text\" size=\"20\"  name=\"direct_node\" tabindex=\"5\"\r\n                value=\"");
      // Bean values are passed through attr because they sit inside double-quoted value
      // attributes; a node value of a"b is written as a&quot;b.
      out.write(attr(JspRuntimeLibrary.toString( ((CDBean)_jspx_page_context.findAttribute("cdbean")).getNode())));
      out.write("\" >\r\n              </td>\r\n\t\t\t");

				}

      out.write("\r\n\t\t\t\r\n            ");
 if ( displayComm ) { 
      out.write(" \r\n              <td></td>  \r\n              <td align=right>");
      out.print( session.getAttribute("signon.ipaddressLabel") );
      out.write("\r\n              </td>\r\n              <td><input type=\"text\" size=\"20\" tabindex=\"3\"\r\n               \t  name=\"ip\"\r\n            \t  value=\"");
      out.write(attr(JspRuntimeLibrary.toString( ((CDBean)_jspx_page_context.findAttribute("cdbean")).getIp())));
      out.write("\">\r\n              </td>\r\n            ");
}
      out.write("\r\n        </tr>\r\n        <tr>\r\n            <td align=right>");
      out.print( session.getAttribute("signon.useridLabel") );
      out.write("</td>\r\n            <td><input type=\"text\" size=\"20\" name=\"user_id\" tabindex=\"1\"\r\n            value=\"");
      out.write(attr(JspRuntimeLibrary.toString( ((CDBean)_jspx_page_context.findAttribute("cdbean")).getUser())));
      out.write("\">\r\n            </td>\r\n            \r\n            ");
 if ( displayComm ) { 
      out.write("         \r\n              <td></td>\r\n              <td align=right>");
      out.print( session.getAttribute("signon.portLabel") );
      out.write("</td>\r\n              <td><input type=\"text\" size=\"20\" name=\"port\" tabindex=\"4\"\r\n                value=\"");
      out.write(attr(JspRuntimeLibrary.toString( ((CDBean)_jspx_page_context.findAttribute("cdbean")).getPort())));
      out.write("\">\r\n              </td>\r\n            ");
}
      out.write("  \r\n        </tr>\r\n        <tr>\r\n            <td align=right>");
      out.print( session.getAttribute("signon.passwordLabel") );
      // The password field is never prefilled, unlike the node, IP, user and port fields.
      out.write("</td>\r\n            <td><input type=\"password\" size=\"20\" tabindex=\"2\" name=\"password\">\r\n            </td>\r\n            <td></td>\r\n            \r\n            ");
 if ( displayComm ) { 
      out.write(" \r\n              <td align=right>");
      out.print( session.getAttribute("signon.protocolLabel") );
      out.write("</td>\r\n              <td>\r\n                 <input type=\"radio\" name=\"protocol\"\r\n\t\t\t\t\t\t  ");
// Each of the four radios is marked checked only when getProtocol matches its value, ignoring
// case; a protocol that matches none leaves every radio unchecked.
if (cdbean.getProtocol().equalsIgnoreCase("Default")) {out.print("checked");};
      out.write("\r\n            \t  value=\"Default\">");
      out.print( session.getAttribute("signon.defaultText") );
      out.write("&nbsp;&nbsp;\r\n\r\n                 <input type=\"radio\" name=\"protocol\"\r\n\t\t\t\t\t\t  ");
if (cdbean.getProtocol().equalsIgnoreCase("TCPIP")) {out.print("checked");};
      out.write("\r\n            \t  value=\"TCPIP\">");
      out.print( session.getAttribute("signon.tcpipText") );
      out.write("&nbsp;&nbsp;\r\n\r\n\t              <input type=\"radio\" name=\"protocol\"\r\n\t\t\t\t\t\t  ");
if (cdbean.getProtocol().equalsIgnoreCase("SSL")) {out.print("checked");};
      out.write("\r\n    \t          value=\"SSL\">");
      out.print( session.getAttribute("signon.sslText") );
      out.write("&nbsp;&nbsp\r\n\r\n        \t      <input type=\"radio\" name=\"protocol\"\r\n\t\t\t\t\t\t  ");
if (cdbean.getProtocol().equalsIgnoreCase("TLS")) {out.print("checked");};
      out.write("\r\n            \t  value=\"TLS\">");
      out.print( session.getAttribute("signon.tlsText") );
      out.write("\r\n              </td>\r\n            ");
}
      out.write("\r\n        </tr>\r\n        <tr>\r\n            <td>&nbsp;</td>\r\n            <td><input type=\"submit\" name=\"Submit\" value=\"");
      out.print( session.getAttribute("signon.submitButton") );
      out.write("\"\r\n            > </td>\r\n        </tr>\r\n</table>\r\n\r\n<STYLE>\r\n  P {text_decoration: none;}\r\n  BODY {text_decoration: none;}\r\n  A:link    {color:#333366; text-decoration:none}\r\n  A:visited {color:#333366; text-decoration:none}\r\n  A:hover   {color:#333366; text-decoration:none}\r\n  A:active  {color:#333366; text-decoration:none}\r\n</STYLE>\r\n<p>\r\n<table align=center><col span=8>\r\n<tr>\r\n<div id=\"language\">\r\n<script language=\"JavaScript\"><!--\r\ndocument.write(allLanguages());\r\n// --></script>\r\n</div>\r\n</tr>\r\n</table>\r\n</p>\r\n<br><br>\r\n<p><center><font size=\"2\"><b>\r\n\t");
      // The bean's message is written into the bold centred paragraph without passing through
      // attr.
      out.write(JspRuntimeLibrary.toString( ((CDBean)_jspx_page_context.findAttribute("cdbean")).getMessage()));
      out.write("\r\n</b></font></center></p>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.user_id.focus();\r\n</script>\r\n\r\n</form>\r\n");
}
      out.write("\r\n</div>\r\n");
      out.println( cdbean.getCopyright_div() );
      out.write("\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // SkipPageException signals a page that stopped on purpose, so it gets no error handling.
      // For other errors, clearing the buffer drops partial output before the error is handed to
      // the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Returns the page context to the factory whether or not rendering failed; the null check
      // covers a failure before the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

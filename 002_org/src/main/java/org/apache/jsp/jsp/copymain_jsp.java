/*
 * Renders the copy-setup page as an HTML form that posts to /cdbrowser/servlet/CDServlet with
 * operation COPYMAIN. Each request first finds or creates three session-scoped beans: a string
 * source for localized labels, a holder of the copy settings, and a page-layout bean for style,
 * script and header blocks. The copy settings then flow into an inline script, text fields, select
 * lists and radio states, so the form redisplays the values last stored in the session. On any
 * failure, the buffered output is discarded and the page context handles the error. The page
 * context is released in every case.
 */
package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDCopyBean;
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

public final class copymain_jsp extends HttpJspBase
    implements JspSourceDependent {


  private static List _jspx_dependants;

  /**
   * Returns the static dependency list as JspSourceDependent requires; nothing in this class
   * assigns it.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Escapes the five HTML-significant characters in one pass, so text can go into element bodies
   * and double-quoted attributes. Each input character is replaced at most once, so "a<b" becomes
   * "a&lt;b" and an existing "&lt;" becomes "&amp;lt;". A null input returns null rather than an
   * empty string.
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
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

  private static String escapeJs(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '.' || c == '-') {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
   * Writes the whole page in one pass inside a try. Every dynamic value is read from one of the
   * three session beans, or from the LISTDIR_SUPPORT session attribute, at the moment it is
   * written.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    // These locals start as null outside the try so the catch and finally blocks can test what was
    // actually set up before a failure.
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
      // The arguments ask for no error page URL, a session (true), an 8192-char output buffer and
      // autoflush. Output therefore stays clearable until that much has been written.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Corp., All Rights Reserved\r\n-->\r\n<head>\r\n");
 // The content type is set a second time here, after only static text has gone into the buffer.
 response.setContentType("text/html;charset=UTF-8"); 
      out.write('\r');
      out.write('\n');
 // Find-or-create under the session lock, so two concurrent requests in one session cannot each
 // create a bean and overwrite the other's. The bean found or created here is the one that later
 // lookups see.
 CDLangBean langBean = null;
					  synchronized(session) {
                          langBean = (CDLangBean)_jspx_page_context.getAttribute("langBean", PageContext.SESSION_SCOPE);
                          if(langBean == null){
								langBean = new CDLangBean();
								_jspx_page_context.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
							}
                        }
      out.write('\r');
      out.write('\n');
 // The same find-or-create pattern for the copy settings. The form fields below read from this
 // bean.
 CDCopyBean copybean = null;
					  synchronized(session) {
                          copybean = (CDCopyBean)_jspx_page_context.getAttribute("copybean", PageContext.SESSION_SCOPE);
                          if(copybean == null){
								copybean = new CDCopyBean();
								_jspx_page_context.setAttribute("copybean", copybean, PageContext.SESSION_SCOPE);
							}
                        }
      out.write('\r');
      out.write('\n');
 CDBean cdbean = null;
					  synchronized(session) {
                          cdbean = (CDBean)_jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
                          if(cdbean == null){
								cdbean = new CDBean();
								_jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
							}
                        }
      out.write('\r');
      out.write('\n');
 out.println(cdbean.getCss_style()); 
      out.write('\r');
      out.write('\n');
 // The navigation script is built from the current session, so it is written only after the
 // session has been obtained.
 out.println(cdbean.getJavascript_nav(session)); 
      // setSubmitValue writes into the hidden submitValue field of the first form on the page.
      // Each submit button calls it on click, so the post carries a fixed word that names the
      // button pressed.
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n<script language=\"JavaScript\">\r\nfunction setSubmitValue(str) {\r\n\tdocument.forms[0].submitValue.value = str;\r\n}\r\nfunction setBrowse() {\r\n\tvar dir = '");
      // The stored send value becomes the script variable dir. setBrowse lights the source browse
      // image only when dir equals "send". Any other text, including "null" for a missing value,
      // selects the destination side via toggleBrowse(1).
      out.print( escapeJs(String.valueOf(copybean.getSend())) );
      out.write("';\r\n\tif (dir == \"send\"){\r\n\t\ttoggleBrowse(0)\r\n\t}\r\n\telse {\r\n\t\ttoggleBrowse(1)\r\n\t}\r\n}\r\nfunction toggleBrowse(d) {\r\n\tvar browse = '");
      // A missing LISTDIR_SUPPORT attribute is embedded as "null". That is not 'YES', so
      // toggleBrowse leaves both browse images grey. With 'YES', d=0 lights sbrowse and d=1 lights
      // dbrowse.
      out.print( escapeJs(String.valueOf(session.getAttribute("LISTDIR_SUPPORT"))));
      // The body's onLoad runs setBrowse, so the images reflect the stored direction as soon as
      // the form is shown.
      out.write("';\r\n\tif (browse == 'YES') {\r\n\t\tif (d == 0) {\r\n\t\t\tdocument.forms[0].sbrowse.src=\"/cdbrowser/html/images/Browse.gif\";\r\n\t\t\tdocument.forms[0].dbrowse.src=\"/cdbrowser/html/images/BrowseGrey.gif\";\r\n\t\t}\r\n\t\telse {\r\n\t\t\tdocument.forms[0].dbrowse.src=\"/cdbrowser/html/images/Browse.gif\";\r\n\t\t\tdocument.forms[0].sbrowse.src=\"/cdbrowser/html/images/BrowseGrey.gif\";\r\n\t\t}\r\n\t}\r\n\telse {\r\n\t\tdocument.forms[0].sbrowse.src=\"/cdbrowser/html/images/BrowseGrey.gif\";\r\n\t\tdocument.forms[0].dbrowse.src=\"/cdbrowser/html/images/BrowseGrey.gif\";\r\n\t}\r\n}\r\n</script>\r\n<script language=\"JavaScript\" src=\"listDirWindow.js\"></script>\r\n</head>\r\n<body onLoad='setBrowse()' onunload=\"closeWindow()\">\r\n");
      out.println(cdbean.getHeader_div()); 
      out.write("\r\n<align=\"top\">\r\n<h2>\r\n  ");
      // Localized labels are printed exactly as getCDString returns them. Bean values written into
      // fields further down go through escapeHtml instead.
      out.print( langBean.getCDString("copyfile.mainTitle"));
      // The hidden currdir and caller fields start empty. The main-tab button that follows is type
      // button, so clicking it does not submit the form.
      out.write("\r\n</h2>\r\n\r\n   <form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\">\r\n       <input type=\"hidden\" name=\"operation\" value=\"COPYMAIN\">\r\n \t   <input type=\"hidden\" name=\"submitValue\" value=\"\">\r\n \t   <input type=\"hidden\" name=\"currdir\" value=\"\">\r\n \t   <input type=\"hidden\" name=\"caller\" value=\"\">\r\n\t   <table width=\"100%\" border=\"0\">\r\n       <tr>\r\n         <td>\r\n\t\t\t <input type=\"button\" name = \"submit\" value=\"");
      out.print( langBean.getCDString("tabs.mainButton"));
      out.write("\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print( langBean.getCDString("tabs.controlButton") );
      out.write("\" onClick=\"setSubmitValue('Control')\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print( langBean.getCDString("tabs.securityButton") );
      out.write("\" onClick=\"setSubmitValue('Security')\">\r\n\t\t\t <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print( langBean.getCDString("tabs.acctButton") );
      out.write("\" onClick=\"setSubmitValue('Accounting')\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print( langBean.getCDString("tabs.fromButton") );
      out.write("\" onClick=\"setSubmitValue('Copy From')\">\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print( langBean.getCDString("tabs.toButton") );
      out.write("\" onClick=\"setSubmitValue('Copy To')\">\r\n&nbsp;&nbsp;\r\n\t\t\t <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print( langBean.getCDString("tabs.submitButton") );
      out.write("\" onClick=\"setSubmitValue('Submit')\">\r\n&nbsp;&nbsp;\r\n             <input type=\"SUBMIT\" name = \"submit\" value=\"");
      out.print( langBean.getCDString("tabs.saveButton") );
      out.write("\" onClick=\"setSubmitValue('Save')\">\r\n\t\t  </td>\r\n       </tr>\r\n       </table>\r\n       <table width=\"100%\" border=\"0\">\r\n            <tr>\r\n                 <td width=\"20%\">\r\n                    <div align=\"right\">");
      out.print( langBean.getCDString("copymain.directionLabel"));
      out.write("</div>\r\n                 </td>\r\n                    <td width=\"30%\">\r\n                      <input type=\"radio\" name=\"direction\" value=\"send\" onClick='toggleBrowse(0)'\r\n\t\t\t\t\t  ");
// A radio is marked checked when its getter returns any non-empty text, not only a particular
// word. The receive radio below follows the same rule.
if( copybean.getSend() != null && !copybean.getSend().equals("")){ 
      out.write("\r\n\t\t\t\t\t\t  checked\r\n\t\t\t\t\t  ");
} 
      out.write("\r\n\t\t\t\t\t  >\r\n                      ");
      out.print(langBean.getCDString("copymain.sendText") );
      out.write("\r\n                      <input type=\"radio\" name=\"direction\" value=\"receive\" onClick='toggleBrowse(1)'\r\n\t\t\t\t\t  ");
if( copybean.getReceive() != null && !copybean.getReceive().equals("")){ 
      out.write("\r\n\t\t\t\t\t    checked\r\n\t\t\t\t\t  ");
} 
      out.write("\r\n\t\t\t\t\t  >\r\n                      ");
      out.print( langBean.getCDString("copymain.receiveText"));
      out.write("\r\n                    </td>\r\n                    <td width = \"20%\">\r\n                    <div align=\"right\">");
      out.print( langBean.getCDString("copymain.remoteLabel"));
      out.write("</div>\r\n                     </td>\r\n                     <td wdth=\"35%\">\r\n                      <select name=\"ostype\">\r\n                      <option selected >");
      // findAttribute searches page, request, session and application scopes in that order. The
      // stored OS type becomes the preselected first option, ahead of the fixed list. That option
      // has no value attribute, so a submit without a change sends its stripped text back.
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getOstype()))));
      out.write("</option>\r\n                        <option>OpenVMS </option>\r\n                        <option>OS390 </option>\r\n                        <option>OS400 </option>\r\n                        <option>HP NonStop </option>\r\n                        <option>UNIX </option>\r\n                        <option>VM </option>\r\n                        <option>VSE </option>\r\n                        <option>Windows </option>\r\n                        <option>Unknown </option>\r\n                       </select>\r\n                    </td>\r\n                  </tr>\r\n                  <tr>\r\n                    <td >\r\n                      <div align=\"right\">");
      out.print( langBean.getCDString("copymain.snodeLabel"));
      out.write("</div>\r\n                    </td>\r\n                    <td >\r\n                      <input type=\"text\" name=\"snode\" size=\"16\" maxlength=\"16\"\r\n\t\t\t\t\t   value=\"");
      // The escaped value sits inside a double-quoted attribute. escapeHtml turning '"' into
      // &quot; keeps a stored quote from ending the attribute.
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getSnode()))));
      out.write("\">\r\n                    </td>\r\n                    <td >\r\n                    <div align=\"right\">");
      out.print( langBean.getCDString("copymain.pnameLabel"));
      out.write("</div>\r\n                    </td>\r\n                    <td >\r\n                      <input type=\"text\" name=\"pname\" size=\"15\" maxlength=\"8\"\r\n\t\t\t\t\t   value=\"");
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getPname()))));
      out.write("\">\r\n                  </td>\r\n             </tr>\r\n            </table>\r\n           <table width=\"100%\">\r\n             <tr>\r\n                 <td width =\"20%\">\r\n                      <div align=\"right\">");
      out.print( langBean.getCDString("copymain.sourceLabel"));
      out.write("</div>\r\n                    </td>\r\n                    <td  width=\"40%\">\r\n                      <input type=\"text\" name=\"sfile\" size=\"60\"\r\n\t\t\t\t\t  value=\"");
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getSfile()))));
      // The browse link opens a listing window through listDirWindow.js, with the 'CPSFILE' tag
      // and the field's current text. return false stops the browser from following the
      // default.htm href. The image always starts grey, and setBrowse adjusts it on load.
      out.write("\">\r\n                    </td>\r\n\t\t\t\t\t<td width=\"40%\">\r\n\t\t\t\t\t\t<a href=\"default.htm\" onClick=\"listDirWindow('CPSFILE',form1.sfile.value);return false;\"><img name=\"sbrowse\" src=\"/cdbrowser/html/images/BrowseGrey.gif\" border=\"0\"></a>\r\n\t\t\t\t\t</td>\r\n\r\n              </tr>\r\n              <tr>\r\n                 <td >\r\n                      <div align=\"right\">");
      out.print( langBean.getCDString("copymain.sourceDispLabel"));
      // The stored source disposition is shown first as the selected entry. Five disposition codes
      // follow, each with a localized label, so the stored value may appear twice.
      out.write("</div>\r\n                    </td>\r\n                    <td  >\r\n                      <select name=\"fromdisp\">\r\n\t\t      <option selected>");
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getFromdisp()))));
      out.write("</option>\r\n                        <option value=\"rpl\">");
      out.print( langBean.getCDString("copyfrto.rplText"));
      out.write("</option>\r\n                        <option value=\"mod\">");
      out.print( langBean.getCDString("copyfrto.modText"));
      out.write("</option>\r\n                        <option value=\"new\">");
      out.print( langBean.getCDString("copyfrto.newText"));
      out.write("</option>\r\n                        <option value=\"shr\">");
      out.print( langBean.getCDString("copyfrto.shrText"));
      out.write("</option>\r\n                        <option value=\"old\">");
      out.print( langBean.getCDString("copyfrto.oldText"));
      out.write("</option>\r\n                       </select>\r\n                    </td>\r\n               </tr>\r\n             <tr>\r\n                 <td >\r\n                      <div align=\"right\">");
      out.print( langBean.getCDString("copymain.destLabel"));
      out.write("</div>\r\n                    </td>\r\n                    <td  >\r\n                      <input type=\"text\" name=\"dfile\" size=\"60\"\r\n\t\t\t\t\t  value=\"");
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getDfile()))));
      // The destination browse link mirrors the source one, with the 'CPDFILE' tag and the dfile
      // field.
      out.write("\">\r\n                    </td>\r\n\t\t\t\t\t<td>\r\n\t\t\t\t\t\t<a href=\"default.htm\" onClick=\"listDirWindow('CPDFILE',form1.dfile.value);return false;\"><img name=\"dbrowse\" src=\"/cdbrowser/html/images/BrowseGrey.gif\" border=\"0\"></a>\r\n\t\t\t\t\t</td>\r\n              </tr>\r\n              <tr>\r\n                 <td >\r\n                      <div align=\"right\">");
      out.print( langBean.getCDString("copymain.destDispLabel"));
      out.write("</div>\r\n                    </td>\r\n                    <td  >\r\n                      <select name=\"todisp\">\r\n\t\t\t<option selected>\r\n\t\t\t");
      // The surrounding line breaks and tabs are inside the option text. Browsers strip and
      // collapse that whitespace when the option, which has no value attribute, is submitted.
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getTodisp()))));
      out.write("\r\n\t\t\t</option>\r\n                        <option value=\"rpl\">");
      out.print( langBean.getCDString("copyfrto.rplText"));
      out.write("</option>\r\n                        <option value=\"mod\">");
      out.print( langBean.getCDString("copyfrto.modText"));
      out.write("</option>\r\n                        <option value=\"new\">");
      out.print( langBean.getCDString("copyfrto.newText"));
      out.write("</option>\r\n                        <option value=\"shr\">");
      out.print( langBean.getCDString("copyfrto.shrText"));
      out.write("</option>\r\n                        <option value=\"old\">");
      out.print( langBean.getCDString("copyfrto.oldText"));
      out.write("</option>\r\n                       </select>\r\n                  </td>\r\n               </tr>\r\n            </table>\r\n           <table width=\"90%\" border=\"1\">\r\n            <tr>\r\n                 <td width=\"55%\">\r\n                    ");
      out.print( langBean.getCDString("copymain.compressLabel") );
      out.write("\r\n                 </td>\r\n                 <td width=\"45%\">\r\n                    ");
      out.print( langBean.getCDString("copymain.ckptLabel") );
      out.write("\r\n                 </td>\r\n            </tr>\r\n           <tr>\r\n             <td >\r\n           <table border=\"1\" width=\"100%\" >\r\n             <tr>\r\n                <td width=\"40%\">\r\n                    <input type=\"radio\" name=\"compression\" value=\"none\"\r\n\t\t\t\t\t");
// The compression radios none, primary and extended each check their own bean getter. Nothing here
// forces exactly one of them to be checked.
if( copybean.getNone() != null && !copybean.getNone().equals("") ){ 
      out.write("\r\n\t\t\t\t\t\t\t  \t    checked\r\n\t\t\t\t  \t  ");
} 
      out.write("\r\n\t\t\t\t\t>\r\n                     ");
      out.print( langBean.getCDString("copymain.noneText" ));
      out.write("\r\n                </td>\r\n             </tr>\r\n             <tr>\r\n                <td width=\"40%\">\r\n                    <input type=\"radio\" name=\"compression\" value=\"primary\"\r\n\t\t\t\t\t");
if( copybean.getPrimary() != null && !copybean.getPrimary().equals("") ){ 
      out.write("\r\n\t\t\t\t\t\t  checked\r\n\t\t\t\t  \t  ");
} 
      out.write("\r\n\t\t\t\t\t>\r\n                    ");
      out.print( langBean.getCDString("copymain.primaryCharText" ));
      out.write("\r\n                </td>\r\n                <td width=\"60%\"><div align=\"right\">\r\n                  ");
      out.print( langBean.getCDString("copymain.charLabel" ));
      out.write("\r\n                        <input type=\"text\" name=\"character\" size=\"2\" maxlength=\"2\"\r\n\t\t\t\t\t\tvalue=\"");
      // The character and hex fields both allow two characters in the browser. Their stored values
      // are redisplayed escaped.
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getCharacter()))));
      out.write("\">\r\n                        ");
      out.print( langBean.getCDString("copymain.hexLabel" ));
      out.write("\r\n                        <input type=\"text\" name=\"hexvalue\" size=\"2\" maxlength=\"2\"\r\n\t\t\t\t\t\tvalue=\"");
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getHexvalue()))));
      out.write("\">\r\n                </div></td>\r\n             </tr>\r\n             <tr>\r\n                <td width=\"40%\">\r\n                        <input type=\"radio\" name=\"compression\" value=\"extended\"\r\n\t\t\t\t\t\t");
if( copybean.getExtended() != null && !copybean.getExtended().equals("") ){ 
      out.write("\r\n\t\t\t\t\t\t\t\t  checked\r\n\t\t\t\t  \t    ");
} 
      out.write("\r\n\t\t\t\t\t\t>\r\n                        ");
      out.print( langBean.getCDString("copymain.extendedText" ));
      out.write("\r\n                 </td>\r\n                 <td >\r\n");
// The level, window and memory selects are written only when the default OS is not "Windows",
// ignoring case. getDefaultos must be non-null here, because equalsIgnoreCase is called on its
// result. A null would throw, and the page would end in the catch block.
if( !cdbean.getDefaultos().equalsIgnoreCase("Windows") ){ 
      out.write("\r\n\t\t<div align=\"right\">\r\n                        ");
      out.print( langBean.getCDString("copymain.compLevelLabel")  );
      // Each of the three selects that follow starts with the stored value as its selected entry,
      // then a blank option that lets the user clear it. Their numeric choices come after.
      out.write("\r\n                        <select name=\"sellevel\">\r\n\t\t\t\t\t\t <option selected>");
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getSellevel()))));
      // Compression levels run 1 through 9, and each label comes from a misc.N key.
      out.write("</option>\r\n                         <option > </option>\r\n\r\n                         <option value=\"1\">");
      out.print( langBean.getCDString("misc.1") );
      out.write("</option>\r\n                         <option value=\"2\">");
      out.print( langBean.getCDString("misc.2") );
      out.write("</option>\r\n                         <option value=\"3\">");
      out.print( langBean.getCDString("misc.3") );
      out.write("</option>\r\n                         <option value=\"4\">");
      out.print( langBean.getCDString("misc.4") );
      out.write("</option>\r\n                         <option value=\"5\">");
      out.print( langBean.getCDString("misc.5") );
      out.write("</option>\r\n                         <option value=\"6\">");
      out.print( langBean.getCDString("misc.6") );
      out.write("</option>\r\n                         <option value=\"7\">");
      out.print( langBean.getCDString("misc.7") );
      out.write("</option>\r\n                         <option value=\"8\">");
      out.print( langBean.getCDString("misc.8") );
      out.write("</option>\r\n                         <option value=\"9\">");
      out.print( langBean.getCDString("misc.9") );
      out.write("</option>\r\n                        </select><br>\r\n                        ");
      out.print( langBean.getCDString("copymain.windowLabel") );
      out.write("\r\n                        <select name=\"selwin\">\r\n\t\t\t\t\t\t <option selected>");
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getSelwin()))));
      out.write("</option>\r\n                         <option > </option>\r\n");
// Window size 8 is left out when the default OS is UNIX, case-insensitively. UNIX then offers 9 to
// 15, and other systems offer 8 to 15.
if( !cdbean.getDefaultos().equalsIgnoreCase("UNIX") ){ 
      out.write("\r\n                         <option value=\"8\">");
      out.print( langBean.getCDString("misc.8") );
      out.write("</option>\r\n");
} 
      out.write("\r\n                         <option value=\"9\">");
      out.print( langBean.getCDString("misc.9") );
      out.write("</option>\r\n                         <option value=\"10\">");
      out.print( langBean.getCDString("misc.10") );
      out.write("</option>\r\n                         <option value=\"11\">");
      out.print( langBean.getCDString("misc.11") );
      out.write("</option>\r\n                         <option value=\"12\">");
      out.print( langBean.getCDString("misc.12") );
      out.write("</option>\r\n                         <option value=\"13\">");
      out.print( langBean.getCDString("misc.13") );
      out.write("</option>\r\n                         <option value=\"14\">");
      out.print( langBean.getCDString("misc.14") );
      out.write("</option>\r\n                         <option value=\"15\">");
      out.print( langBean.getCDString("misc.15") );
      out.write("</option>\r\n                        </select><br>\r\n                        ");
      out.print( langBean.getCDString("copymain.memoryLabel") );
      out.write("\r\n                        <select name=\"selmem\">\r\n\t\t\t\t\t\t <option selected>");
      // Memory choices run 1 through 9, the same as the compression level list.
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getSelmem()))));
      out.write("</option>\r\n                         <option > </option>\r\n                         <option value=\"1\">");
      out.print( langBean.getCDString("misc.1") );
      out.write("</option>\r\n                         <option value=\"2\">");
      out.print( langBean.getCDString("misc.2") );
      out.write("</option>\r\n                         <option value=\"3\">");
      out.print( langBean.getCDString("misc.3") );
      out.write("</option>\r\n                         <option value=\"4\">");
      out.print( langBean.getCDString("misc.4") );
      out.write("</option>\r\n                         <option value=\"5\">");
      out.print( langBean.getCDString("misc.5") );
      out.write("</option>\r\n                         <option value=\"6\">");
      out.print( langBean.getCDString("misc.6") );
      out.write("</option>\r\n                         <option value=\"7\">");
      out.print( langBean.getCDString("misc.7") );
      out.write("</option>\r\n                         <option value=\"8\">");
      out.print( langBean.getCDString("misc.8") );
      out.write("</option>\r\n                         <option value=\"9\">");
      out.print( langBean.getCDString("misc.9") );
      out.write("</option>\r\n                       </select>\r\n                    </div>\r\n");
} 
      out.write("\r\n\t\t</td>\r\n             </tr>\r\n            </table>\r\n           </td>\r\n             <td>\r\n              <table width=\"100%\" border=\"1\">\r\n               <tr>\r\n                <td width=\"30%\">\r\n                  <input type=\"radio\" name=\"checkpt\" value=\"defaultvalue\"\r\n\t\t\t\t  ");
// The checkpoint radios (default, none, every N) each test their own bean getter for non-empty
// text.
if(copybean.getDefaultvalue() != null && !copybean.getDefaultvalue().equals("")){ 
      out.write("\r\n\t\t\t\t \t    checked\r\n\t\t\t\t  ");
} 
      out.write("\r\n\t\t\t\t  >\r\n                        ");
      out.print( langBean.getCDString("copymain.defaultText" ));
      out.write("\r\n                 </td>\r\n                </tr>\r\n                <tr>\r\n                   <td>\r\n                        <input type=\"radio\" name=\"checkpt\" value=\"nocheckpt\"\r\n\t\t\t\t\t\t");
if( copybean.getNocheckpt() != null && !copybean.getNocheckpt().equals("") ){ 
      out.write("\r\n\t\t\t\t\t\t \t    checked\r\n\t\t\t\t  \t\t");
} 
      out.write("\r\n\t\t\t\t\t\t>\r\n                        ");
      out.print( langBean.getCDString("copymain.noneText" ));
      out.write("\r\n                    </td>\r\n                 </tr>\r\n                 <tr>\r\n                   <td >\r\n                        <input type=\"radio\" name=\"checkpt\" value=\"check\"\r\n\t\t\t\t\t\t");
if( copybean.getCheck() != null && !copybean.getCheck().equals("") ){ 
      out.write("\r\n\t\t\t\t\t\t\t \t    checked\r\n\t\t\t\t  \t\t");
} 
      out.write("\r\n\t\t\t\t\t\t>\r\n                         ");
      out.print( langBean.getCDString("copymain.checkText" ));
      out.write("\r\n                    </td>\r\n                   <td width=\"70%\">\r\n                      ");
      out.print( langBean.getCDString("copymain.atEveryLabel" ));
      out.write("\r\n                      <input type=\"text\" name=\"checkptat\" size=\"3\"\r\n\t\t\t\t\t  value=\"");
      // checkptat holds the interval count. The kbytes or mbytes radio below picks its unit.
      out.write(escapeHtml(JspRuntimeLibrary.toString((((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getCheckptat()))));
      out.write("\">\r\n                      <br>\r\n                      <input type=\"radio\" name=\"checkptbyte\" value=\"kbytes\"\r\n\t\t\t\t\t  ");
// kbytes is checked when getKbytes has text, and mbytes is checked exactly when it is null or
// empty. Since the two tests are complements, exactly one unit radio is checked, and megabytes is
// the default.
if( copybean.getKbytes() != null && !copybean.getKbytes().equals("") ){ 
      out.write("\r\n\t\t\t\t\t  \t    checked\r\n\t\t\t\t  \t  ");
} 
      out.write("\r\n\t\t\t\t\t  >\r\n                        ");
      out.print( langBean.getCDString("copymain.kilobytesText" ));
      out.write("\r\n                      <br>\r\n                      <input type=\"radio\" name=\"checkptbyte\" value=\"mbytes\"\r\n\t\t\t\t\t   ");
if(copybean.getKbytes() == null || copybean.getKbytes().equals("")){ 
      out.write("\r\n\t\t\t\t\t  \t    checked\r\n\t\t\t\t  \t  ");
} 
      out.write("\r\n\t\t\t\t\t  >\r\n                        ");
      out.print( langBean.getCDString("copymain.megabytesText" ));
      out.write("\r\n                    </td>\r\n                 </tr>\r\n\r\n            </table>\r\n            </td>\r\n            </tr>\r\n\r\n       </table>\r\n<br>\r\n\r\n      </form>\r\n");
      out.println(cdbean.getCopyright_div()); 
      out.write("\r\n</body>\r\n</html>\r\n\r\n");
    } catch (Throwable t) {
      // A SkipPageException means the page stopped on purpose, so it is neither cleared nor
      // reported.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing drops the half-written HTML still held in the buffer before error handling
        // runs. Output beyond the 8192-char buffer may already have been flushed and cannot be
        // taken back.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // The page context sends the error to a configured error page or rethrows it. This context
        // is null only if getPageContext itself failed.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, pairing with getPageContext so the context is always
      // handed back to the factory. A failure before the factory was obtained skips the release.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

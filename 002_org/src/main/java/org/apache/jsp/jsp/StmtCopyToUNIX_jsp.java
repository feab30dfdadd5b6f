/*
 * Renders the HTML form for a statement's "copy to" step, filled from three beans kept in the HTTP
 * session: language strings, current copy settings, and page chrome with the statement number. It
 * fetches or creates each bean under a lock on the session, writes the head with style and
 * navigation script, then a form that posts to CDServlet with the destination file, disposition
 * and system options. The buttons write a label into the hidden submitValue field before
 * submitting. On failure the buffered output is dropped and the error is handed to the page
 * context, which is released in every case.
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

public final class StmtCopyToUNIX_jsp extends HttpJspBase implements JspSourceDependent {
    /**
     * Nothing in this class assigns this static, so getDependants returns null here.
     */
    private static List jspDependants;

    public Object getDependants() {
        return jspDependants;
    }

    /**
     * Returns null for null. Escapes the five characters that could end a single- or double-quoted
     * attribute or start a tag, e.g. a<b"c becomes a&lt;b&quot;c.
     */
    private static String escapeHtml(String s) {
        if (s == null) return s;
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

    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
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
            // The content type is set before the page context is created so that the writer it
            // opens already uses UTF-8.
            response.setContentType("text/html; charset=UTF-8");
            // The arguments are: no error page URL, a session is required, an 8192-byte buffer,
            // and autoflush on; requiring a session is why session is non-null below.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\r\n<html>\r\n<!--*\r\n(c) Copyright 2001, 2004 Example Vendor Corp., All Rights Reserved\r\n-->\r\n<head>\r\n");

            // set the content type
            response.setContentType("text/html;charset=UTF-8");

            out.write("\r\n");
            CDLangBean langBean = null;
            // The lookup and create run as one step under the session lock, so two concurrent
            // requests cannot both see null, each store a new bean, and have one overwrite the
            // other's state; the next two blocks follow the same rule.
            synchronized (session) {
                langBean = (CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.SESSION_SCOPE);
                if (langBean == null){
                    langBean = new CDLangBean();
                    _jspx_page_context.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");
            CDCopyBean copybean = null;
            synchronized (session) {
                copybean = (CDCopyBean) _jspx_page_context.getAttribute("copybean", PageContext.SESSION_SCOPE);
                if (copybean == null){
                    copybean = new CDCopyBean();
                    _jspx_page_context.setAttribute("copybean", copybean, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");
            CDBean cdbean = null;
            synchronized (session) {
                cdbean = (CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
                if (cdbean == null){
                    cdbean = new CDBean();
                    _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");
 out.println(cdbean.getCss_style()); 
            out.write("\r\n");
 out.println(cdbean.getJavascript_nav(session)); 
            // setSubmitValue writes into document.forms[0].submitValue, the hidden field of the
            // form below, so the servlet can tell which button was pressed.
            out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n<script language=\"JavaScript\">\r\nfunction setSubmitValue(str) {\r\n\tdocument.forms[0].submitValue.value = str;\r\n}\r\n</script>\r\n</head>\r\n<body>\r\n");
 out.println(cdbean.getHeader_div()); 
            out.write("\r\n<align=\"top\">\r\n<h2>");
 out.print(langBean.getCDString("stmtCopy.tGenericTitle"));
            out.write("\r\n\t");
            // findAttribute searches page, request, session and application scope in that order,
            // so this reads the session copybean from above unless a request attribute named
            // copybean hides it.
            out.write(escapeHtml(JspRuntimeLibrary.toString(((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getToostype())));
            out.write("\r\n\t");
 out.print(langBean.getCDString("stmtCopy.GenericTitle"));
            // The operation value is fixed, and submitValue starts empty until a button's onclick
            // fills it.
            out.write("\r\n</h2>\r\n\r\n<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\">\r\n<input type=\"hidden\" name=\"operation\" value=\"STMTCOPYTO\">\r\n<input type=\"hidden\" name=\"submitValue\" value=\"\">\r\n<input type=\"hidden\" name=\"stmtnum\" value=\"");
            // The statement number is escaped because it sits inside a double-quoted attribute
            // value.
            out.write(escapeHtml(JspRuntimeLibrary.toString(((CDBean)_jspx_page_context.findAttribute("cdbean")).getStmtNum())));
            out.write("\">\r\n<input type=\"hidden\" name=\"stmtType\" value=\"STMTCOPY\">\r\n\r\n<table width=\"100%\" border=\"0\">\r\n\t<tr>\r\n\t\t<td>\r\n\t\t\t<input type=\"image\" src=\"/cdbrowser/html/images/stop-button.gif\" border=\"0\"\r\n\t\t\t\ttitle=\"");
 out.print(langBean.getCDString("misc.backToSummaryText"));
            out.write("\"\r\n\t\t\t\talt=\"");
 out.print(langBean.getCDString("misc.backToSummaryText"));
            // An image input also submits the form, so this button posts with submitValue set to
            // PROCBLD_SUMMARY.
            out.write("\"\r\n\t\t\t\tonclick='setSubmitValue(\"PROCBLD_SUMMARY\")'>\r\n\t\t\t<input type=\"SUBMIT\"\r\n\t\t\t\tname=\"submit\" value=\"");
 out.print(langBean.getCDString("tabs.mainButton"));
            out.write("\"\r\n\t\t\t\tonClick=\"setSubmitValue('Main')\">\r\n\t\t\t<input type=\"SUBMIT\" name=\"submit\"\r\n\t\t\t\tvalue=\"");
 out.print(langBean.getCDString("tabs.fromButton"));
            // The "to" button is type button, not submit, so clicking it posts nothing and the
            // page stays on this tab.
            out.write("\"\r\n\t\t\t\tonClick=\"setSubmitValue('Copy From')\">\r\n\t\t\t<input type=\"button\"\r\n\t\t\t\tname=\"submit\" value=\"");
 out.print(langBean.getCDString("tabs.toButton"));
            out.write("\">\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n<table width=\"100%\" border=\"0\">\r\n\t<tr>\r\n\t\t<td width=\"25%\">\r\n\t\t<div align=\"right\">");
 out.print(langBean.getCDString("copyfrto.destLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td width=\"75%\"><input type=\"text\" name=\"dfile\" size=\"67\"\r\n\t\t\tvalue=\"");
            out.write(escapeHtml(JspRuntimeLibrary.toString(((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getDfile())));
            out.write("\"></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=\"25%\">\r\n\t\t<div align=\"right\">");
 out.print(langBean.getCDString("copyfrto.dispLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td width=\"75%\"><select name=\"todisp\">\r\n\t\t\t<option selected>");
            // This first option has no value attribute, so the browser submits its text. For
            // example, if todisp is mod, the list shows mod first and again as the mod option, and
            // the form posts todisp=mod unless the user picks another option.
            out.write(escapeHtml(JspRuntimeLibrary.toString(((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getTodisp())));
            out.write("</option>\r\n\t\t\t<option value=\"rpl\">");
 out.print(langBean.getCDString("copyfrto.rplText"));
            out.write("</option>\r\n\t\t\t<option value=\"mod\">");
 out.print(langBean.getCDString("copyfrto.modText"));
            out.write("</option>\r\n\t\t\t<option value=\"new\">");
 out.print(langBean.getCDString("copyfrto.newText"));
            out.write("</option>\r\n\t\t</select></td>\r\n\t</tr>\r\n\t<tr></tr>\r\n\t<tr></tr>\r\n\t<tr>\r\n\t\t<td width=\"25%\">\r\n\t\t<div align=\"right\">");
 out.print(langBean.getCDString("copyfrto.sysoptsLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td><textarea name=\"tosysopts\" rows=\"5\" cols=\"25\">");
            // Everything up to </textarea> is field content, so the CRLF and spaces written after
            // this value are submitted as part of tosysopts.
            out.write(escapeHtml(JspRuntimeLibrary.toString(((CDCopyBean)_jspx_page_context.findAttribute("copybean")).getTosysopts())));
            // The focus script comes after the dfile input, so the field already exists when the
            // script runs.
            out.write("\r\n                  </textarea></td>\r\n\t</tr>\r\n</table>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.dfile.focus();\r\n</script></form>\r\n");
 out.println(cdbean.getCopyright_div()); 
            out.write("\r\n</body>\r\n</html>\r\n\r\n");
        } catch (Throwable t) {
            // SkipPageException means the page stopped on purpose, so it is swallowed and no error
            // handling runs.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                // Clearing drops only output still in the buffer, so error output is not mixed
                // with half a page; whatever autoflush already sent stays sent.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // The page context handles the throwable; no error page URL was given when the
                // context was created.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
            }
        } finally {
            // The release is in finally so the page context is returned even after an exception;
            // the null check covers a failure before the factory was obtained.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }
}

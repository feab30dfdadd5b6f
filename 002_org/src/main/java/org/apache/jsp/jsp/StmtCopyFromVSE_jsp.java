/*
 * Renders an HTML form for the source side of a statement copy, filled in from beans kept in the
 * user's session. _jspService gets or creates three session beans, holding localized strings, the
 * copy fields and page layout pieces. It then writes fixed markup mixed with localized labels and
 * with bean values run through escapeHtml. The form posts to CDServlet with operation
 * STMTCOPYFROM, and client script sets the hidden submitValue to show which button was pressed. On
 * failure the buffered output is cleared and the page context handles the exception; a finally
 * block releases the page context.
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

public final class StmtCopyFromVSE_jsp extends HttpJspBase implements JspSourceDependent {
   private static java.util.List _jspx_dependants;
	
	/**
	 * Lets the container ask, through JspSourceDependent, which files this page depends on; it
	 * returns the shared static list as is.
	 */
	public Object getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Escapes the five HTML-significant characters, so a value is safe inside a double- or
	 * single-quoted attribute and inside textarea or option text. For example, a<"b' becomes
	 * a&lt;&#34;b&#39;. A null input returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return null;
		// Sized to the input length as a starting capacity; the builder grows when an entity
		// replaces a character, e.g. a 3-character "a&b" becomes the 7-character "a&amp;b".
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&#34;"); break;
				case '\'': sb.append("&#39;"); break;
				// Every other character is copied unchanged, so plain text with none of the five
				// characters comes back equal to the input.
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
			// Arguments are: no error page URL, a session is needed so getSession below returns
			// one, an 8192-character buffer, and auto-flush on, so output past the buffer size is
			// sent before the page finishes.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
		
            out.write("\r\n<html>\r\n<!--*\r\n(c) Copyright 2001, 2004 Example Vendor, Inc., All Rights Reserved\r\n-->\r\n<head>\r\n");
            response.setContentType("text/html;charset=UTF-8");
            // Writes a carriage return (13) then a line feed (10), the same line break the literal
            // markup uses.
            out.write(13);
            out.write(10);
            com.obbenor.cdbrowser.bean.CDLangBean langBean = null;
            // Locking on the session makes the lookup and the create-if-missing one step, so two
            // concurrent requests in the same session cannot each store their own new bean and
            // leave one of them holding an instance the session no longer has.
            synchronized (session) {
                langBean = (com.obbenor.cdbrowser.bean.CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.SESSION_SCOPE);
                if (langBean == null) {
                    langBean = new com.obbenor.cdbrowser.bean.CDLangBean();
                    _jspx_page_context.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
                }
            }
            out.write(13);
            out.write(10);
            com.obbenor.cdbrowser.bean.CDCopyBean copybean = null;
            synchronized (session) {
                copybean = (com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.getAttribute("copybean", PageContext.SESSION_SCOPE);
                if (copybean == null) {
                    copybean = new com.obbenor.cdbrowser.bean.CDCopyBean();
                    _jspx_page_context.setAttribute("copybean", copybean, PageContext.SESSION_SCOPE);
                }
            }
            out.write(13);
            out.write(10);
            com.obbenor.cdbrowser.bean.CDBean cdbean = null;
            synchronized (session) {
                cdbean = (com.obbenor.cdbrowser.bean.CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
                if (cdbean == null) {
                    cdbean = new com.obbenor.cdbrowser.bean.CDBean();
                    _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
                }
            }
            out.write(13);
            out.write(10);
            // Style, navigation script and header come from the layout bean as ready-made markup
            // and are printed as is; the navigation script is built from the current session.
            out.println(cdbean.getCss_style());
            out.write(13);
            out.write(10);
            out.println(cdbean.getJavascript_nav(session));
            out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n<script language=\"JavaScript\">\r\nfunction setSubmitValue(str) {\r\n\tdocument.forms[0].submitValue.value = str;\r\n}\r\n</script>\r\n</head>\r\n<body>\r\n");
            out.println(cdbean.getHeader_div());
            out.write("\r\n<align=\"top\">\r\n<h2>");
            out.print(langBean.getCDString("stmtCopy.fVSETitle"));
            // submitValue starts empty and is set by setSubmitValue just before a submit, so the
            // servlet can tell which button sent the form, e.g. "Copy To" from the to-button.
            out.write("</h2>\r\n\r\n<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\">\r\n<input type=\"hidden\" name=\"operation\" value=\"STMTCOPYFROM\">\r\n<input type=\"hidden\" name=\"submitValue\" value=\"\">\r\n<input type=\"hidden\" name=\"stmtnum\" value=\"");
            // findAttribute searches page, request, session and application scope in that order,
            // so a request attribute named cdbean would be used here instead of the session bean
            // fetched above.
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDBean) _jspx_page_context.findAttribute("cdbean")).getStmtNum())));
            // The image input submits the form like a submit button; its onclick first stores
            // PROCBLD_SUMMARY in submitValue.
            out.write("\">\r\n<input type=\"hidden\" name=\"stmtType\" value=\"STMTCOPY\">\r\n\r\n<table width=\"100%\" border=\"0\">\r\n\t<tr>\r\n\t\t<td>\r\n\t\t\t<input type=\"image\" src=\"/cdbrowser/html/images/stop-button.gif\" border=\"0\"\r\n\t\t\t\ttitle=\"");
            out.print(langBean.getCDString("misc.backToSummaryText"));
            out.write("\"\r\n\t\t\t\talt=\"");
            out.print(langBean.getCDString("misc.backToSummaryText"));
            out.write("\"\r\n\t\t\t\tonclick='setSubmitValue(\"PROCBLD_SUMMARY\")'>\r\n\t\t\t<input type=\"SUBMIT\"\r\n\t\t\t\tname=\"submit\" value=\"");
            out.print(langBean.getCDString("tabs.mainButton"));
            // This button is type "button" and has no onclick, so pressing it sends nothing.
            out.write("\"\r\n\t\t\t\tonClick=\"setSubmitValue('Main')\">\r\n\t\t\t<input type=\"button\" name=\"submit\"\r\n\t\t\t\tvalue=\"");
            out.print(langBean.getCDString("tabs.fromButton"));
            out.write("\">\r\n\t\t\t<input type=\"SUBMIT\" name=\"submit\"\r\n\t\t\t\tvalue=\"");
            out.print(langBean.getCDString("tabs.toButton"));
            out.write("\"\r\n\t\t\t\tonClick=\"setSubmitValue('Copy To')\">\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n<table width=\"100%\" border=\"0\">\r\n\t<tr>\r\n\t\t<td width=\"25%\">\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.sourceLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td width=\"75%\"><input type=\"text\" name=\"sfile\" size=\"67\"\r\n\t\t\tvalue=\"");
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getSfile())));
            out.write("\"></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.dcbLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td><textarea name=\"fromdcb\" rows=\"2\" cols=\"40\">");
            // The line break and indentation written before the closing textarea tag are part of
            // the textarea's text, so the browser shows them and sends them back with the field.
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromdcb())));
            out.write("\r\n                      </textarea></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.sysoptsLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td><textarea name=\"fromsysopts\" rows=\"2\" cols=\"40\">");
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromsysopts())));
            out.write("\r\n                      </textarea></td>\r\n\t<tr></tr>\r\n\t<tr></tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.dispLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td>&nbsp;&nbsp;");
            out.print(langBean.getCDString("copyfrto.accessText"));
            out.write("&nbsp;&nbsp\r\n\t\t<select name=\"fromdisp\">\r\n\t\t\t<option selected>");
            // The selected first option has no value attribute, so the browser submits its text,
            // the bean's current disposition; e.g. a stored "shr" is sent back as "shr" unless the
            // user picks another option.
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromdisp())));
            out.write("\r\n\t\t\t</option>\r\n\t\t\t<option value=\"old\">");
            out.print(langBean.getCDString("copyfrto.oldText"));
            out.write("</option>\r\n\t\t\t<option value=\"shr\">");
            out.print(langBean.getCDString("copyfrto.shrText"));
            out.write("</option>\r\n\t\t</select> &nbsp;&nbsp;&nbsp;&nbsp;");
            out.print(langBean.getCDString("copyfrto.normalText"));
            out.write("&nbsp;&nbsp;\r\n\t\t<select name=\"fromnormal\">\r\n\t\t\t<option selected>");
            // Same pattern as the disposition list: the stored value is preselected and
            // resubmitted unless keep or delete is chosen.
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromnormal())));
            out.write("</option>\r\n\t\t\t<option value=\"keep\">");
            out.print(langBean.getCDString("copyfrto.keepText"));
            out.write("</option>\r\n\t\t\t<option value=\"delete\">");
            out.print(langBean.getCDString("copyfrto.deleteText"));
            out.write("</option>\r\n\t\t</select></td>\r\n\t</tr>\r\n</table>\r\n<table width=\"100%\" border=\"0\">\r\n\t<tr></tr>\r\n\t<tr></tr>\r\n\t<tr>\r\n\t\t<td width=\"25%\">\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.spaceLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td width=\"25%\"><input type=\"text\" name=\"fromspace\" size=\"25\"\r\n\t\t\tvalue=\"");
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromspace())));
            out.write("\"></td>\r\n\t\t<td width=\"25%\">\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.unitLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td width=\"25%\"><input type=\"text\" name=\"fromunit\" size=\"25\"\r\n\t\t\tvalue=\"");
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromunit())));
            out.write("\">\r\n\t\t</div>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.volLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td><input type=\"text\" name=\"fromvol\" size=\"25\"\r\n\t\t\tvalue=\"");
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromvol())));
            out.write("\"></td>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.labelLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td><input type=\"text\" name=\"fromlabel\" size=\"25\"\r\n\t\t\tvalue=\"");
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromlabel())));
            out.write("\"></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t");
            // The VSAM catalog label and field appear only when the default OS matches OS390
            // ignoring case, e.g. "os390"; otherwise the row holds only the type key cells.
            if (cdbean.getDefaultos().equalsIgnoreCase("OS390")) {
   				out.write("\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
   				out.print(langBean.getCDString("copyfrto.vsamcatLabel"));
  				out.write("\r\n\t\t</div>\r\n\t\t</td>\r\n\t\t<td><input type=\"text\" name=\"fromvsamcat\" size=\"25\"\r\n\t\t\tvalue=\"");
  				out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromvsamcat())));
  				out.write("\"></td>\r\n\t\t");
            }
            out.write("\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.typekeyLabel"));
            out.write("\r\n\t\t</div>\r\n\t\t</td>\r\n\t\t<td><input type=\"text\" name=\"fromtypekey\" size=\"25\"\r\n\t\t\tvalue=\"");
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFromtypekey())));
            out.write("\"></td>\r\n\t</tr>\r\n\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
            out.print(langBean.getCDString("copyfrto.bufndLabel"));
            out.write("</div>\r\n\t\t</td>\r\n\t\t<td><input type=\"text\" name=\"frombufnd\" size=\"25\"\r\n\t\t\tvalue=\"");
            out.write(escapeHtml(JspRuntimeLibrary.toString(((com.obbenor.cdbrowser.bean.CDCopyBean) _jspx_page_context.findAttribute("copybean")).getFrombufnd())));
            // The focus script is written after the sfile input, so the element exists when the
            // browser runs it while parsing.
            out.write("\"></td>\r\n\t</tr>\r\n</table>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.sfile.focus();\r\n</script></form>\r\n");
            out.println(cdbean.getCopyright_div());
            out.write("\r\n</body>\r\n</html>\r\n\r\n");
        } catch (Throwable t) {
			// SkipPageException only signals that output should stop, so it is neither cleared nor
			// passed on.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				// Clearing drops only what is still buffered; output already flushed by auto-flush
				// has been sent and stays with the client.
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				// handlePageException sends the request to the page's error handling or, with no
				// error page set, passes the exception on to the container.
				if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
			}
		} finally {
			// Returns the page context to the factory whether the page finished or failed, so its
			// writer and attributes are freed for this request.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}

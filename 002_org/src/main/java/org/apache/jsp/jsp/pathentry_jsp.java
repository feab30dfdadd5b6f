/*
 * Renders an HTML form for adding or changing a communication path, which posts to
 * /cdbrowser/servlet/CDServlet. _jspService sets up the page context and then fetches or creates
 * three session-scoped beans: langBean supplies localized text, cdbean supplies page chrome and
 * the default OS, and cdpathbean supplies the path data. It then writes the head, a client-side
 * validation script, one of two field layouts chosen by cdbean's default OS, and the footer. The
 * path bean's action value (ADDPATHREQ or CHGPATHREQ) decides which fields are read-only and which
 * protocols are offered. escapeHtml encodes the bean values placed in input values and option
 * tags.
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

public final class pathentry_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Replaces the five HTML-significant characters, so a value can sit inside a single- or
   * double-quoted attribute or in element text. Null becomes the text "null" through
   * String.valueOf. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  private static String escapeHtml(Object value) {
    String text = String.valueOf(value);
    // The initial capacity equals the input length, so text with nothing to escape never needs to
    // grow the buffer. Each entity that is added enlarges it as needed.
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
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
   * Writes the whole page for one request in document order, so the order of the write calls below
   * is the order of the HTML. Anything thrown on the way is routed to the catch block at the end.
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
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      // Per the JspFactory signature the arguments are: no error page, a session is required, an
      // 8192-character buffer, and auto-flush on. Because a session is required, the session used
      // by the synchronized blocks below is set. Output still in the buffer can be discarded if
      // the page fails.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Vendor Corp., All Rights Reserved\r\n-->\r\n<head>\r\n");
      
    response.setContentType("text/html;charset=UTF-8");

      out.write('\r');
      out.write('\n');
      //  jsp:useBean
      com.obbenor.cdbrowser.bean.CDLangBean langBean = null;
      // Locking on the session makes the get-then-create step atomic, so two concurrent requests
      // in the same session cannot each create and store their own langBean. Once stored, later
      // requests reuse the same instance.
      synchronized (session) {
        langBean = (com.obbenor.cdbrowser.bean.CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.SESSION_SCOPE);
        if (langBean == null){
          langBean = new com.obbenor.cdbrowser.bean.CDLangBean();
          _jspx_page_context.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      //  jsp:useBean
      com.obbenor.cdbrowser.bean.CDBean cdbean = null;
      // This uses the same lookup-or-create pattern as langBean. The cdbean instance is shared by
      // every page in the session that reads the "cdbean" attribute.
      synchronized (session) {
        cdbean = (com.obbenor.cdbrowser.bean.CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
        if (cdbean == null){
          cdbean = new com.obbenor.cdbrowser.bean.CDBean();
          _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      //  jsp:useBean
      com.obbenor.cdbrowser.bean.CDPathBean cdpathbean = null;
      // The path bean holds the values, action, title and button label for this form. Whatever it
      // holds when the page runs is what gets rendered.
      synchronized (session) {
        cdpathbean = (com.obbenor.cdbrowser.bean.CDPathBean) _jspx_page_context.getAttribute("cdpathbean", PageContext.SESSION_SCOPE);
        if (cdpathbean == null){
          cdpathbean = new com.obbenor.cdbrowser.bean.CDPathBean();
          _jspx_page_context.setAttribute("cdpathbean", cdpathbean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getJavascript_nav(session));
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n</head>\r\n<body>\r\n");
      out.println(cdbean.getHeader_div());
      // The emitted validate function checks three things in order. First, if a non-empty old path
      // name exists and the name was edited, it restores the old name and rejects. Second, it
      // rejects an empty name or one starting with a space. Third, it checks the mode selection
      // against the chosen protocol. The localized alert texts are spliced directly between the
      // script's quote marks.
      out.write("\r\n<script language=\"JavaScript\">\r\nfunction validate(thisForm) {\r\nvar pname = thisForm.commpathname.value\r\nvar opname = thisForm.oldcommpathname.value\r\nif (opname != \"\" && pname != opname) {thisForm.commpathname.value = opname; window.alert(\"");
      out.print(langBean.getCDString("netmap.pathChgText"));
      out.write("\"); return false; }\r\nif (pname.length == 0 || pname.substring(0,1) == \" \") {window.alert(\"");
      out.print(langBean.getCDString("netmap.pathSpecText"));
      // A mode option value with no "<" is copied straight into the hidden mode field. It is
      // accepted only if the protocol still equals the hidden oldprot value, so changing the
      // protocol without a protocol-tagged mode is rejected.
      out.write("\"); thisForm.commpathname.focus(); return false; }\r\nvar prot = thisForm.protocol.options[thisForm.protocol.selectedIndex].value\r\nvar modex = thisForm.mode1.options[thisForm.mode1.selectedIndex].value\r\nvar i = modex.indexOf(\"<\")\r\nif (i == -1) {\r\n\tthisForm.mode.value = modex\r\n\tif (prot == thisForm.oldprot.value) { thisForm.mode.value = modex; return true; } else\r\n\t\t{window.alert(\"");
      out.print(langBean.getCDString("netmap.modeTypeText"));
      // For a tagged value such as "X<TCP>", i is 1, modeprot is "TCP" (the text between "<" and
      // the final character), and modemode is "X". The form is accepted only when modeprot matches
      // the selected protocol, and then only "X" is submitted as mode.
      out.write("\");\r\n\t\treturn false;}\r\n   }\r\nvar modeprot = modex.substring(i+1,modex.length-1)\r\nvar modemode = modex.substring(0,i)\r\nif (modeprot == prot) {thisForm.mode.value = modemode; return true;} else {\r\nwindow.alert(\"");
      out.print(langBean.getCDString("netmap.modeTypeText"));
      out.write("\")\r\nreturn false\r\n}\r\n\r\n}\r\n</script>\r\n\r\n\r\n  <align=\"top\">\r\n  <h2>\r\n    ");
      out.print(cdpathbean.getTitle());
      out.write("\r\n  </h2>\r\n  </body>\r\n\r\n  <body bgcolor=\"#ffffff\" >\r\n\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" onSubmit=\"return validate(this)\" name=\"form1\">\r\n    <input type=\"hidden\" name=\"operation\" value=\"");
      out.print(cdpathbean.getAction());
      out.write("\">\r\n\t<table width=\"100%\" border=\"0\">\r\n\r\n<!-- WINDOWS WINDOWS WINDOWS WINDOWS WINDOWS WINDOWS WINDOWS WINDOWS WINDOWS WINDOWS WINDOWS WINDOWS -->\r\n\r\n");

		// Upper-casing makes the OS match case-insensitive. If the value matches neither branch,
		// only the table shell, focus script and footer are written. A null default OS throws here
		// and goes to the catch block.
		if (cdbean.getDefaultos().toUpperCase().equals("WINDOWS")) {
	 
      out.write("\r\n     <tr>\r\n        <td width=\"24%\">\r\n         <div align=\"right\">");
      out.print(langBean.getCDString("netmap.pathNameLabel"));
      out.write("</div>\r\n        </td>\r\n        <td colspan=\"3\">\r\n               <input type=\"text\" name=\"commpathname\" size=\"64\" value=\"");
      // escapeHtml keeps quotes and angle brackets in the path name from ending the value
      // attribute early. The same encoded name is repeated in the hidden oldcommpathname field,
      // which the script compares against.
      out.print(escapeHtml(cdpathbean.getCommPathName()));
      out.write("\"\r\n                             ");
      
			// In change mode the path name is marked READONLY, so the name acts as a fixed key.
			// The script's old-name check enforces this a second time on submit.
			if (cdpathbean.getAction().equals("CHGPATHREQ")) {
				out.print("READONLY");
			}
			
      out.write(" >\r\n\t\t<input type=\"hidden\" name=\"oldcommpathname\" value=\"");
      out.print(escapeHtml(cdpathbean.getCommPathName()));
      out.write("\">\r\n        </td>\r\n     </tr>\r\n     <tr>\r\n         <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("netmap.modeLabel"));
      out.write("</div>\r\n          </td>\r\n          <td colspan=\"3\">\r\n          <select name=\"mode1\" >\r\n             ");

			// The current mode is written first as the selected option. The loop then adds every
			// other entry of the mode array, skipping any entry exactly equal to the current mode,
			// which keeps it from appearing twice. The comparison is case-sensitive.
			String []s = cdpathbean.getModeArray();
		    out.println("<option value=\"" + escapeHtml(cdpathbean.getMode()) + "\" SELECTED>" + escapeHtml(cdpathbean.getMode()) + "</option>");

			for (int ii=0;ii<s.length;ii++) {
				if (!(s[ii].equals(cdpathbean.getMode())))
			        out.println("<option value=\"" + escapeHtml(s[ii]) + "\">" + escapeHtml(s[ii]) + "</option>");
			}
		

            
      // The hidden mode field starts empty. validate fills it from the selected mode1 option,
      // stripping any "<protocol>" tag, before the form is sent.
      out.write("\r\n          </select>\r\n          <input type=\"hidden\" name=\"mode\" value=\"\">\r\n          </td>\r\n     </tr>\r\n     <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("netmap.protocolLabel"));
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"3\">\r\n                   <select name=\"protocol\">\r\n             ");
 
	    int len;
		// The current protocol is always the first, selected option. Other protocols are listed
		// only when adding a path, so in change mode the protocol list offers just its current
		// value.
		String ss[] =	cdpathbean.getProtocolArray();
		out.println("<option value=\"" + escapeHtml(cdpathbean.getProtocol()) + "\" SELECTED>" + escapeHtml(cdpathbean.getProtocol()) + "</option>");

		if (cdpathbean.getAction().equals("ADDPATHREQ")) {

			len = ss.length;
			// When the bean reports something other than "YES" for this support flag, the final
			// array entry is left out. For example, with four protocols len becomes 3 and only
			// indexes 0 to 2 are listed.
			if (!cdpathbean.getNetmapUDTSupport().equals("YES")) {
				len--;
			}

			// Here the duplicate check ignores case, unlike the mode list. A current protocol of
			// "tcp" therefore suppresses an array entry "TCP".
			for (int ii=0;ii<len;ii++) { 
					if (!(cdpathbean.getProtocol().toLowerCase().equals(ss[ii].toLowerCase())))
					out.println("<option value=\"" + escapeHtml(ss[ii]) + "\">" + escapeHtml(ss[ii]) + "</option>");
				}
		}

          
      // oldprot records the protocol the page was rendered with. validate compares it to the
      // selected protocol when the mode has no protocol tag.
      out.write("\r\n\t\t</select>\r\n\t\t<input type=\"hidden\" name=\"oldprot\" value=\"");
      out.print(escapeHtml(cdpathbean.getProtocol()));
      out.write("\">\r\n\r\n\r\n\r\n\r\n            </td>\r\n      </tr>\r\n");

			// The extra block appears for every add request, and for change requests only when the
			// protocol is exactly "APPC". The comparison is case-sensitive.
			if (cdpathbean.getAction().equals("ADDPATHREQ") ||  cdpathbean.getProtocol().equals("APPC")) {
		 
      out.write("\r\n\t<tr><td>&nbsp;</td></tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\"><B>");
      out.print(langBean.getCDString("netmap.appcOnlyText"));
      out.write("</B></div>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
      out.print(langBean.getCDString("netmap.adapterNumLabel"));
      out.write("</div>\r\n\t\t</td>\r\n\r\n\t\t<td colspan=\"3\">\r\n               <input type=\"radio\" name=\"adapternumber\" value=\"Primary\" ");
      // Whatever text the bean returns is written inside the input tag, so it acts as attributes
      // of that radio button, such as marking it checked.
      out.print(cdpathbean.getAdapterNumberChecked("primary"));
      out.write('>');
      out.print(langBean.getCDString("netmap.primaryText"));
      out.write("&nbsp;&nbsp\r\n                <input type=\"radio\" name=\"adapternumber\" value=\"Alternate\" ");
      out.print(cdpathbean.getAdapterNumberChecked("alternate"));
      out.write('>');
      out.print(langBean.getCDString("netmap.alternateText"));
      out.write("&nbsp;&nbsp;\r\n        \t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
      out.print(langBean.getCDString("netmap.remoteAddressLabel"));
      out.write("</div>\r\n\t\t</td>\r\n\r\n\t\t<td colspan=\"3\">\r\n               <input type=\"text\" name=\"remoteaddress\" size=\"64\" value=\"");
      out.print(escapeHtml(cdpathbean.getRemoteAddress()));
      out.write("\">\r\n        \t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
      out.print(langBean.getCDString("netmap.localSnaNetLabel"));
      out.write("</div>\r\n\t\t</td>\r\n\r\n\t\t<td colspan=\"3\">\r\n               <input type=\"text\" name=\"localsnanetwork\" size=\"64\" value=\"");
      out.print(escapeHtml(cdpathbean.getLocalSNANetwork()));
      out.write("\">\r\n       \t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div align=\"right\">");
      out.print(langBean.getCDString("netmap.luNameLabel"));
      out.write("</div>\r\n\t\t</td>\r\n\r\n\t\t<td colspan=\"3\">\r\n               <input type=\"text\" name=\"luname\" size=\"64\" value=\"");
      out.print(escapeHtml(cdpathbean.getLuName()));
      out.write("\">\r\n       \t</td>\r\n\t</tr>\r\n\r\n");

			}
		 
      // The submit button label comes from the path bean, so add and change pages can use
      // different captions.
      out.write("\r\n\r\n\t<tr><td>&nbsp;</td></tr>\r\n\r\n\r\n        <tr>\r\n             <td >&nbsp;</td>\r\n             <td colspan=\"3\"><input type=\"SUBMIT\" name=\"submit\" value=\"");
      out.print(cdpathbean.getButton());
      out.write("\"></td>\r\n        </tr>\r\n\r\n<!-- HP NONSTOP HP NONSTOP HP NONSTOP HP NONSTOP HP NONSTOP HP NONSTOP HP NONSTOP HP NONSTOP HP NONSTOP -->\r\n\r\n");

		} else if (cdbean.getDefaultos().toUpperCase().equals("HP NONSTOP")) {
	 
      // The second OS layout keys the path by luname rather than commpathname, and shows the
      // bean's comm path name in a separate snode field.
      out.write("\r\n    <tr>\r\n        <td width=\"24%\"> <!-- LUNM -->\r\n         <div align=\"right\">");
      out.print(langBean.getCDString("netmap.luNameLabel"));
      out.write("</div>\r\n        </td>\r\n        <td colspan=\"3\">\r\n               <input type=\"text\" name=\"luname\" size=\"64\" value=\"");
      out.print(escapeHtml(cdpathbean.getLuName()));
      out.write("\"\r\n                             ");
      
			// As in the first layout, change mode freezes the key field, here luname. The original
			// value is kept in the hidden oldluname field.
			if (cdpathbean.getAction().equals("CHGPATHREQ")) {
				out.print("READONLY");
			}
			
      out.write(" >\r\n\t\t<input type=\"hidden\" name=\"oldluname\" value=\"");
      out.print(escapeHtml(cdpathbean.getLuName()));
      out.write("\">\r\n        </td>\r\n    </tr>\r\n\t<tr>\r\n\t\t<td> <!-- NAME -->\r\n\t\t   <div align=\"right\">");
      out.print(langBean.getCDString("netmap.snodeLabel"));
      out.write("</div>\r\n\t\t</td>\r\n\r\n\t\t<td colspan=\"3\">\r\n               <input type=\"text\" name=\"snode\" size=\"64\" value=\"");
      out.print(escapeHtml(cdpathbean.getCommPathName()));
      out.write("\">\r\n        </td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td> <!-- CPU -->\r\n\t\t   <div align=\"right\">");
      out.print(langBean.getCDString("netmap.cpuLabel"));
      out.write("</div>\r\n\t\t</td>\r\n\r\n\t\t<td colspan=\"3\">\r\n               <input type=\"text\" name=\"cpu\" size=\"2\" value=\"");
      out.print(escapeHtml(cdpathbean.getCpu()));
      out.write("\">\r\n        </td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td> <!-- HIPN -->\r\n\t\t<div align=\"right\">");
      out.print(langBean.getCDString("netmap.highpinLabel"));
      out.write("</div>\r\n\t\t</td>\r\n\r\n\t\t<td colspan=\"3\">\r\n\t\t     <input type=\"radio\" name=\"highpin\"\r\n\t\t\t\t");
      
			         // The match ignores case, so "on" or "On" also checks the ON button. A value
			         // that is neither ON nor OFF leaves both buttons unchecked.
			         if (cdpathbean.getHighpin().equalsIgnoreCase("ON")) {
					      out.print("checked");
					 }
				
      out.write("\r\n\t\t\t\tvalue=\"ON\">");
      out.print(langBean.getCDString("misc.onUpperText"));
      out.write("&nbsp;&nbsp;\r\n\t\t     <input type=\"radio\" name=\"highpin\"\r\n\t\t\t\t");
      
			         if (cdpathbean.getHighpin().equalsIgnoreCase("OFF")) {
					      out.print("checked");
					 }
				
      out.write("\r\n\t\t\t\tvalue=\"OFF\">");
      out.print(langBean.getCDString("misc.offUpperText"));
      out.write("&nbsp;&nbsp;\r\n       \t</td>\r\n\t</tr>\r\n     <tr>\r\n         <td > <!-- LOGM -->\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("netmap.logmodeLabel"));
      out.write("</div>\r\n          </td>\r\n          <td colspan=\"3\">\r\n          <select name=\"logmode1\" >\r\n             ");

			// This follows the same pattern as the mode list: the current logmode is selected
			// first, then the other array entries, with case-sensitive duplicate skipping.
			String [] sel = cdpathbean.getLogmodeArray();
			out.println("<option value=\"" + escapeHtml(cdpathbean.getLogmode()) + "\" SELECTED>" + escapeHtml(cdpathbean.getLogmode()) + "</option>");

			for (int ii=0;ii<sel.length;ii++) {
				if (!(sel[ii].equals(cdpathbean.getLogmode())))
					out.println("<option value=\"" + escapeHtml(sel[ii]) + "\">" + escapeHtml(sel[ii]) + "</option>");
			}
		

            
      out.write("\r\n          </select>\r\n        \t<input type=\"hidden\" name=\"logmode\" value=\"\">\r\n          </td>\r\n     </tr>\r\n    <tr>\r\n         <td > <!-- LUMR -->\r\n            <div align=\"right\">");
      out.print(langBean.getCDString("netmap.maxRetryLabel"));
      out.write("</div>\r\n         </td>\r\n         <td colspan=\"3\">\r\n            <input type=\"text\" name=\"maxretry\" size=\"2\" value=\"");
      out.print(escapeHtml(cdpathbean.getMaxretry()));
      out.write("\">\r\n         </td>\r\n    </tr>\r\n    <tr>\r\n         <td > <!-- APRI -->\r\n            <div align=\"right\">");
      out.print(langBean.getCDString("netmap.priLabel"));
      out.write("</div>\r\n         </td>\r\n         <td colspan=\"3\">\r\n            <input type=\"text\" name=\"pri\" size=\"3\" value=\"");
      out.print(escapeHtml(cdpathbean.getPri()));
      out.write("\">\r\n         </td>\r\n    </tr>\r\n    <tr>\r\n         <td > <!-- TCPN -->\r\n            <div align=\"right\">");
      out.print(langBean.getCDString("netmap.tcpnameLabel"));
      out.write("</div>\r\n         </td>\r\n         <td colspan=\"3\">\r\n            <input type=\"text\" name=\"tcpname\" size=\"17\" value=\"");
      out.print(escapeHtml(cdpathbean.getTcpname()));
      out.write("\">\r\n         </td>\r\n    </tr>\r\n    <tr>\r\n         <td > <!-- TMXW -->\r\n            <div align=\"right\">");
      out.print(langBean.getCDString("netmap.timeoutLabel"));
      out.write("</div>\r\n         </td>\r\n         <td colspan=\"3\">\r\n            <input type=\"text\" name=\"timeout\" size=\"2\" value=\"");
      out.print(escapeHtml(cdpathbean.getTimeout()));
      out.write("\">\r\n         </td>\r\n    </tr>\r\n    <tr>\r\n         <td > <!-- RMOS -->\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("netmap.typeLabel"));
      out.write("</div>\r\n          </td>\r\n          <td colspan=\"3\">\r\n                <select name=\"type\">\r\n\t\t\t\t\t");
 
				  // The current LU type is written as the selected first option. The fixed list
				  // below is written regardless, so a current value that matches one of those
				  // entries appears twice.
				  out.println("<option value=\"" + escapeHtml(cdpathbean.getLutype()) + "\" SELECTED>" + escapeHtml(cdpathbean.getLutype()) + "</option>");
			  	
      out.write("\r\n\t\t\t\t  <option value=\"SNA.P\">SNA.P</option>\r\n                  <option value=\"SNA.S\">SNA.S</option>\r\n                  <option value=\"PS\">PS</option>\r\n                  <option value=\"TCP.S\">TCP.S</option>\r\n                  <option value=\"TCP.D\">TCP.D</option>\r\n                  <option value=\"NETEX\">NETEX</option>\r\n                </select>\r\n          </td>\r\n    </tr>\r\n\r\n\t<tr><td>&nbsp;</td></tr>\r\n\r\n        <tr>\r\n             <td >&nbsp;</td>\r\n             <td colspan=\"3\"><input type=\"SUBMIT\" name=\"submit\" value=\"");
      out.print(cdpathbean.getButton());
      out.write("\"></td>\r\n        </tr>\r\n\r\n");
	}
      // The focus script targets form1.commpathname, a field that only the first OS layout writes.
      out.write("\r\n\r\n\t</table>\r\n\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.commpathname.focus();\r\n</script>\r\n   </form>\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n</body>\r\n</html>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException is used to stop a page on purpose, so it is neither reported nor allowed
      // to wipe output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing the buffer drops the partly written page, up to the unflushed 8192 characters,
        // so the error handling does not append to half a form. Content already flushed cannot be
        // taken back.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released in finally so that it is returned to the factory on success
      // and on failure alike.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

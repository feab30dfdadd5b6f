/*
 * Builds a UTF-8 HTML page that links to a saved file, using the session attributes save.filename
 * for the target and just.filename for the link text, then lists localized instructions and ends
 * with a back image whose onclick calls history.back(). A page context comes from the default JSP
 * factory, three beans are fetched from session scope or created there, and the markup goes out
 * through the context's buffered writer as fixed text mixed with bean output. A throwable other
 * than SkipPageException empties the buffer and goes to the page context's error handling, and the
 * finally block releases the context whenever a factory was obtained.
 */
package org.apache.jsp.jsp;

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
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * JSP body.
 */
public final class savefile_jsp
    extends HttpJspBase
    implements JspSourceDependent
{

    private static List jspxDependants;
      
    /**
     * Return a list of JSP paths used by this JSP.
     * 
     */
    public Object getDependants() {
        // Hands back the static field reference itself, so every caller sees the same object that
        // the field holds.
        return jspxDependants;
    }

    /**
     * Escapes the five characters that can end an HTML text run or a quoted attribute. For
     * example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null value becomes the text "null",
     * because String.valueOf(Object) returns that.
     */
    private static String htmlEncode(Object value) {
        String s = String.valueOf(value);
        // Sizing to the input length is exact when nothing needs escaping; each escaped character
        // adds 3 to 5 chars (> becomes &gt;, +3; " becomes &quot;, +5), and the builder grows past
        // the initial size on its own.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Characters outside the five cases, including non-ASCII ones, are copied unchanged;
            // the UTF-8 content type lets the browser decode them.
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
     * JSP Main Service Method.
     * 
     * @param request  servlet request object
     * @param response servlet response object
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter jspxOut = null;
        PageContext jspxPageContext = null;

        try {
            jspxFactory = JspFactory.getDefaultFactory();
            // The content type and charset are set before the page context obtains its writer, so
            // the writer encodes in UTF-8.
            response.setContentType("text/html; charset=UTF-8");
            // The arguments are no error page URL, session needed, an 8192-char buffer and
            // autoflush on; because the session flag is true, getSession below returns a session,
            // which the synchronized blocks then lock on.
            pageContext = jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            jspxPageContext = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            jspxOut = out;
            out.write("\r\n\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Vendor, Inc., All Rights Reserved\r\n-->\r\n<head>\r\n");

  response.setContentType("text/html;charset=UTF-8");

            out.write('\r');
            out.write('\n');
            //  jsp:useBean
            com.obbenor.cdbrowser.bean.CDLangBean langBean = null;
            // To maintain state betwen multiple jsp calls
            synchronized (session) {
                langBean = (com.obbenor.cdbrowser.bean.CDLangBean) jspxPageContext.getAttribute("langBean", PageContext.SESSION_SCOPE);
                if (langBean == null) {
                        langBean = new com.obbenor.cdbrowser.bean.CDLangBean();
                        jspxPageContext.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
                }
            }
            out.write('\r');
            out.write('\n');
            //  jsp:useBean
            com.obbenor.cdbrowser.bean.CDBean cdbean = null;
            // To maintain state betwen multiple jsp calls
            synchronized (session) {
                cdbean = (com.obbenor.cdbrowser.bean.CDBean) jspxPageContext.getAttribute("cdbean", PageContext.SESSION_SCOPE);
                if (cdbean == null){
                        cdbean = new com.obbenor.cdbrowser.bean.CDBean();
                        jspxPageContext.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
                }
            }
            out.write('\r');
            out.write('\n');
            //  jsp:useBean
            com.obbenor.cdbrowser.bean.CDCopyBean copybean = null;
            // To maintain state betwen multiple jsp calls
            synchronized (session) {
                copybean = (com.obbenor.cdbrowser.bean.CDCopyBean) jspxPageContext.getAttribute("copybean", PageContext.SESSION_SCOPE);
                if (copybean == null){
                        copybean = new com.obbenor.cdbrowser.bean.CDCopyBean();
                        jspxPageContext.setAttribute("copybean", copybean, PageContext.SESSION_SCOPE);
                }
            }
            out.write('\r');
            out.write('\n');
            out.println(cdbean.getCss_style()) ;
            out.write('\r');
            out.write('\n');
            out.println(cdbean.getJavascript_nav(session));
            out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n</head>\r\n<body>\r\n");
            out.println(cdbean.getHeader_div());
            out.write("\r\n  <align=\"top\">\r\n  <h2>\r\n    ");
            // Localized strings come from langBean under copysave.* keys and are printed as
            // returned, without passing through htmlEncode.
            out.print(langBean.getCDString("copysave.title"));
            out.write("\r\n  </h2>\r\n  </body>\r\n\r\n  <body bgcolor=\"#ffffff\" >\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" name=\"form1\">\r\n    <input type=\"hidden\" name=\"operation\" value=\"\">\r\n    <input type=\"hidden\" name=\"height\" value=\" \">\r\n    <input type=\"hidden\" name=\"width\" value=\" \">\r\n  <table width=\"100%\" border=\"0\">\r\n\r\n     <tr>\r\n        <td width=\"24%\">\r\n\r\n         <div align=\"right\">");
            out.print(langBean.getCDString("copysave.linkLabel"));
            out.write("</div>\r\n        </td>\r\n        <td colspan=\"3\">\r\n<A href=\"");
            // The filename is escaped so that a quote in it cannot close the href attribute early;
            // for example a"b.txt is written as a&quot;b.txt. If save.filename is not set, the
            // target becomes the text null.
            out.print(htmlEncode(session.getAttribute("save.filename")));
            out.write('"');
            out.write('>');
            // The link text gets the same escaping, so a name like x<y.txt shows literally instead
            // of opening a tag.
            out.print(htmlEncode(session.getAttribute("just.filename")));
            out.write("</A>\r\n\r\n        </td>\r\n     </tr>\r\n\t<tr>\r\n\t<td><br></td>\r\n\t</tr>\r\n\r\n\r\n        <tr>\r\n             <td >&nbsp;</td>\r\n             <td colspan=\"3\">");
            out.print(langBean.getCDString("copysave.instruct1Text"));
            out.write("\r\n<br>\r\n&nbsp;\r\n\r\n<br>");
            out.print(langBean.getCDString("copysave.instruct2Text"));
            out.write("\r\n<br>\r\n<ul><li>");
            out.print(langBean.getCDString("copysave.instruct3Text"));
            out.write("<br>&nbsp;\r\n<br>\r\n<li>");
            out.print(langBean.getCDString("copysave.instruct4Text"));
            out.write("\r\n</ul>\r\n<br>\r\n\t");
            out.print(langBean.getCDString("copysave.instruct5Text"));
            out.write("\r\n\t<a href=\"#\" onclick=\"history.back();\" >\r\n\t<img src=\"/cdbrowser/html/images/Back24.gif\" border=\"0\" alt=\"Back\" name=\"back\"></a>\r\n\r\n      </tr>\r\n      </table>\r\n\r\n\t</form>\r\n");
            out.println(cdbean.getCopyright_div());
            out.write("\r\n</body>\r\n</html>\r\n\r\n");
        } catch (Throwable t) {
            // SkipPageException marks a deliberate stop of page output rather than an error, so it
            // bypasses the error handling.
            if (!(t instanceof SkipPageException)){
                out = jspxOut;
                // Discarding the buffered partial page first keeps the error output from being
                // appended to half-written markup; anything autoflush has already sent stays sent.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // A null context means getPageContext itself failed; in that case the throwable
                // goes to no handler and the method returns normally.
                if (jspxPageContext != null) jspxPageContext.handlePageException(t);
            }
        } finally {
            // This runs after success and after failure alike; jspxPageContext can still be null
            // here when getPageContext threw.
            if (jspxFactory != null) jspxFactory.releasePageContext(jspxPageContext);
        }
    }
}

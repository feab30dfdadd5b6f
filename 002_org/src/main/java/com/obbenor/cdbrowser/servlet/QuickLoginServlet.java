package com.obbenor.cdbrowser.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.encoding.Base64;

/**
 * This servlet decodes the login parameters carried in the scrambled,
 * Base64 encoded query string and relays them to the CDServlet with the
 * signon operation.
 * 
 * It returns a page to the browser which will post the parameters for login
 * using the form. This form exists solely for posting the paramaters.
 *
 */
public class QuickLoginServlet extends HttpServlet {
    private static final String CONTENT_TYPE = "text/html";

    /**
     * Servlet initialization.
     * Nothing yet is done here.
     * @throws ServletException    Servlet exception
     */
    public void init() throws ServletException {
    }

    /**
     *  processes HTTP GET request
     *  just does a post with the same parameters
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET and POST produce the same page; the login data come from the query string either
        // way.
        doPost(request, response);
    }

    /**
     *  processes HTTP POST request
     *
     *  @param request servlet request object
     *  @param response servlet response object
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        out.println(buildPage(request));
    }

    /**
     * grabs query part of request and builds parameters into an
     * html form and submits it in a java script block
     * @param request HttpServletRequest of this client transaction
     * @return String representing return page
     */
    public String buildPage(HttpServletRequest request) {
        StringBuffer buffer = new StringBuffer();
        // The query string is first unscrambled by deEnc and then Base64 decoded. new String uses
        // the platform default charset.
        String query = new String(Base64.decode(deEnc(request.getQueryString())));
        buffer.append("<html><body>");
        buffer.append("<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet");
        buffer.append("\" name=\"form1\">");
        buffer.append("<input type=\"hidden\" name=\"operation\" value=\"SIGNON\">");
        buffer.append("<input type=\"hidden\" name=\"init\" value=\"\">");
        // The decoded text holds name=value pairs joined by "&". Empty segments, as from "&&", are
        // skipped.
        String[] parms = query.split("&");
        for (int i = 0; i < parms.length; i++) {
            if (parms[i].length() > 0) {
                String[] triad = parms[i].split("=");
                // Only segments that split into exactly two parts are kept, so "a=" and "a=b=c"
                // are dropped.
                if (triad.length == 2)
                    buffer.append("<input type=\"hidden\" name=\"" + escapeHtml(triad[0]) + "\" value=\""
                            + escapeHtml(triad[1]) + "\">");
            }
        }
        // The script submits the form as soon as the browser reaches it, posting the fields to
        // CDServlet as a SIGNON.
        buffer.append("<script language=\"JavaScript\" type=\"text/JavaScript\">");
        buffer.append("document.form1.submit();");
        buffer.append("</script>");
        buffer.append("</form></body></html>");
        return buffer.toString();
    }

    /**
     * Escapes characters that are special in HTML attribute values.
     */
    private String escapeHtml(String s) {
        // Applied to names and values so their content cannot end the quoted attribute or add
        // tags.
        StringBuffer sb = new StringBuffer();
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
     * Input is a payload followed by one digit n. The payload is reversed and cut into n pieces of
     * length/n characters, and any leftover characters form one last piece. Each piece is reversed
     * again and the pieces are joined. Example: "gfedcba3" reverses to "abcdefg", length 7, which
     * gives pieces "ab", "cd", "ef" and leftover "g". These become "ba", "dc", "fe", "g", joined
     * as "badcfeg".
     */
    private String deEnc(String e) {
        String d = "";
        int num;
        try {
            num = Integer.parseInt(e.substring(e.length() - 1));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            System.out.println("Wrong scramble return string");
            // When the last character is not a digit, the string is returned unchanged and Base64
            // decoded as it is.
            return e;
        }
        e = new StringBuffer(e.substring(0, e.length() - 1)).reverse().toString();
        int l = e.length();
        int rem = l % num;
        int partLen = l / num;
        String[] parts = new String[(rem == 0 ? num : num + 1)];
        int partI = 0;
        for (int i = 0; i < num; i++) {
            parts[i] = new StringBuffer(e.substring(partI, partI + partLen)).reverse().toString();
            partI += partLen;
        }
        if (rem != 0)
            parts[parts.length - 1] = new StringBuffer(e.substring(partI)).reverse().toString();
        for (int i = 0; i < parts.length; i++) {
            d += parts[i];
        }
        return d;
    }

    public void destroy() {
    }
}

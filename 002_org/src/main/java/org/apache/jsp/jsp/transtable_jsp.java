/*
 * Renders an HTML editor for a 256-entry table of two-digit hexadecimal values, laid out as a 16
 * by 16 grid of text inputs, plus a name field, inside a form that posts to
 * /cdbrowser/servlet/CDServlet. _jspService fetches or creates three session-scoped beans and then
 * writes the page in one pass: style and navigation markup from CDBean, client script whose alert
 * texts come from CDLangBean, then the form, whose data, title, name, action and button label come
 * from CDXlatBean. In the browser, popTable fills the grid from the bean's data array on load, and
 * on submit valTable checks every cell and joins them into the hidden tabledata field. The action
 * value decides whether the name is editable and whether a submit button appears. escapeAttr
 * encodes the bean values written into input attributes.
 */
package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDLangBean;
import com.obbenor.cdbrowser.bean.CDXlatBean;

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
 * HttpJspBase routes each request to _jspService. The class keeps no per-request state in fields,
 * so one instance can serve concurrent requests, and all state that outlives a request lives in
 * the session beans.
 */
public final class transtable_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Private and never assigned in this class, so it stays null.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Reports this page's source dependencies through JspSourceDependent; because the field is never
   * set, the result is always null.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Escapes the five HTML-special characters so a value can be placed inside a double- or
   * single-quoted attribute. Example: a"b becomes a&quot;b. A null input gives an empty string,
   * never "null".
   */
  private static String escapeAttr(String s) {
    if (s == null) return "";
    // Capacity starts at the input length and grows as entities are added, e.g. a"b (3 characters)
    // becomes a&quot;b (8 characters).
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // A numeric reference is used because the apostrophe has no named entity in HTML 4.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the whole page for one request with no early return. Any Throwable from setup or
   * rendering goes to the catch block, and the finally block releases the page context on every
   * path, including after an exception.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Declared outside the try and set to null so the catch and finally blocks can test them: if
    // getDefaultFactory or getPageContext fails, _jspx_out and _jspx_page_context are still null
    // and the cleanup steps that need them are skipped.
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
      // Set before any output is written, so the page is sent as UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session required (so session below is non-null), an
      // 8192-character output buffer, and autoflush on. The buffer is what lets the catch block
      // discard output that has not yet been sent.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      // _jspx_out keeps this writer so the catch block can reach it even if out is changed.
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Vendor Corp., All Rights Reserved\r\n-->\r\n<head>\r\n");
      // Sets the same UTF-8 content type again; only a few short strings have been written so far,
      // well under the buffer size, so the header can still change.
      response.setContentType("text/html;charset=UTF-8");
      out.write('\r');
      out.write('\n');

        // Each of the three beans is looked up in session scope under a fixed attribute name and
        // created only if absent. Lookup and store sit in one block synchronized on the session,
        // so two concurrent requests of the same session cannot both create a bean and have one
        // overwrite the other; later requests reuse the stored instance with whatever state
        // earlier requests left in it.
        CDLangBean langBean = null;
        synchronized (session) {
          // If something else stored a different type under "langBean", this cast throws
          // ClassCastException, which reaches the catch block.
          langBean = (CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.SESSION_SCOPE);
          if (langBean == null){
            langBean = new CDLangBean();
            _jspx_page_context.setAttribute("langBean", langBean, PageContext.SESSION_SCOPE);
          }
        }
        out.write('\r');
        out.write('\n');

        CDBean cdbean = null;
        synchronized (session) {
          cdbean = (CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
          if (cdbean == null){
            cdbean = new CDBean();
            _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
          }
        }
        out.write('\r');
        out.write('\n');

        // Same pattern for the bean whose data array, title, name, action and button label drive
        // the rest of the page.
        CDXlatBean cdxlatbean = null;
        synchronized (session) {
          cdxlatbean = (CDXlatBean) _jspx_page_context.getAttribute("cdxlatbean", PageContext.SESSION_SCOPE);
          if (cdxlatbean == null){
            cdxlatbean = new CDXlatBean();
            _jspx_page_context.setAttribute("cdxlatbean", cdxlatbean, PageContext.SESSION_SCOPE);
          }
        }
        out.write('\r');
        out.write('\n');
        // println writes the bean's string as is, so it becomes part of the head markup directly.
        out.println(cdbean.getCss_style());
        out.write('\r');
        out.write('\n');
        // The navigation script is built from the current session, which is passed in directly.
        out.println(cdbean.getJavascript_nav(session));
        // Starts the client script. checkHex uppercases a cell in place, then accepts it only if
        // it has exactly two characters, each found in 0123456789ABCDEF; e.g. "1f" becomes "1F"
        // and passes, while "F" or "G1" fails, shows the localized hexText alert, refocuses the
        // cell and selects its text. oldName and firstTime hold the name field's value at its
        // first focus.
        out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n<script language=\"JavaScript\">\r\n\r\noldName = \"\";\r\nfirstTime = true;\r\n\r\nfunction checkHex(field) {\r\nfield.value = field.value.toUpperCase();\r\nx = field.value;\r\nhex = \"0123456789ABCDEF\";\r\nif (x.length != 2)\r\n   {\r\n   window.alert(\"");
        out.print(langBean.getCDString("xlatetab.hexText"));
        out.write("\");\r\n   field.focus();\r\n   field.select();\r\n   return false;\r\n   }\r\nfor (i=0; i<2; i++)\r\n   {\r\n   y = x.substring(i,i+1);\r\n   z = hex.indexOf(y);\r\n   if (z == -1) {\r\n      window.alert(\"");
        // The same hexText message is used for a non-hex digit as for a wrong length, so the user
        // sees one text for both failures.
        out.print(langBean.getCDString("xlatetab.hexText"));
        // valTable clears tabledata, then for ii from 257 down to 2 takes form element length-ii,
        // which covers the 256 elements that end one before the last. With operation, tabledata
        // and name first, the grid at indices 3 to 258 and one trailing element, length is 260, so
        // it visits 3 through 258: xt00 to xtff in page order. Any cell failing checkHex, or a
        // name failing checkNewName, cancels the submit; otherwise each cell's two characters are
        // appended, giving 512 characters.
        out.write("\");\r\n      field.focus();\r\n      field.select();\r\n      return false;\r\n     }\r\n   }\r\n   field.original = field.value;\r\n   return true;\r\n}\r\n\r\nfunction valTable() {\r\ndocument.form1.tabledata.value = \"\"\r\n\r\nfor (ii=257; ii>1; ii--) {\r\n  xx = document.form1[document.form1.length-ii];\r\n  if (!checkHex(xx)) return false;\r\n  if (!checkNewName()) return false;\r\n  document.form1.tabledata.value = document.form1.tabledata.value + xx.value;\r\n  }\r\n  return true;\r\n}\r\n\r\nfunction popTable() {\r\nhextable = new Array (");
        // The bean's string is written verbatim as the Array constructor's arguments. popTable
        // reads entries 0 to 255 into the cells in xt00 to xtff order, so that list needs that
        // order and length for each cell to show its own value.
        out.print(cdxlatbean.getDataArray());
        // popTable uses the same length-i indexing as valTable, copying hextable[j] into each cell
        // and recording it as the cell's original. selectName records the name field's value only
        // on its first focus; checkNewName then rejects a submission whose name still equals that
        // recorded value.
        out.write(");\r\n\r\nj=0;\r\nfor (i=257; i>1; i--) {\r\n  x = document.form1[document.form1.length-i];\r\n  x.value=hextable[j];\r\n  x.original = x.value;\r\n  j++;\r\n  }\r\n}\r\nfunction selectName() {\r\n    if (firstTime) {\r\n\t    oldName = document.form1.name.value;\r\n\t\tfirstTime = false;\r\n\t}\r\n}\r\n\r\nfunction checkNewName() {\r\n\tif (document.form1.name.value == oldName) {\r\n      window.alert(\"");
        // Shown when the name is unchanged; focus then returns to the name field with its text
        // selected.
        out.print(langBean.getCDString("xlatetab.newNameText"));
        out.write("\");\r\n      document.form1.name.focus();\r\n      document.form1.name.select();\r\n      return false;\r\n    }\r\n    return true;\r\n}\r\n\r\n</script>\r\n\r\n</head>\r\n\r\n<body>\r\n");
        // Header markup from the bean is written as is.
        out.println(cdbean.getHeader_div());
        out.write("\r\n  <align=\"top\">\r\n  <h2>\r\n    ");
        // The title is printed as the heading's text content.
        out.print(cdxlatbean.getTitle());
        // popTable runs on the load event, after the whole form has been parsed, so all 256 cells
        // exist when it indexes them. onSubmit returns valTable's result, so a false from any
        // check stops the post to CDServlet.
        out.write("\r\n  </h2>\r\n  </body>\r\n\r\n  <body bgcolor=\"#ffffff\" onLoad=\"popTable()\">\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" onSubmit=\"return valTable()\" name=\"form1\">\r\n    <input type=\"hidden\" name=\"operation\" value=\"");
        // The action goes back to the servlet as the operation parameter; escapeAttr keeps a quote
        // in it from ending the attribute early, and a null action becomes an empty value here.
        out.print(escapeAttr(cdxlatbean.getAction()));
        // tabledata starts empty and is filled only by valTable at submit time.
        out.write("\">\r\n    <input type=\"hidden\" name=\"tabledata\" value = \"\">\r\n  <table width=\"100%\" border=\"0\">\r\n\r\n     <tr>\r\n             <td >\r\n                <div align=\"right\">");
        // Localized label for the name field.
        out.print(langBean.getCDString("xlatetab.xlateNameLabel"));
        out.write("</div>\r\n             </td>\r\n             <td>\r\n");
// Only the ADDXLATREQ action gets an editable name field with the onFocus hook that records the
// starting name; every other action renders it READONLY with no hook. equals is called on
// getAction(), so the action must be non-null from here on, unlike the escaped print above.
if (cdxlatbean.getAction().equals("ADDXLATREQ")) {
        out.write("\r\n                <input type=\"input\" name=\"name\" size=\"84\" value=\"");
        out.print(escapeAttr(cdxlatbean.getName()));
        out.write("\" onFocus=\"selectName()\">\r\n");
} else {
        // With no onFocus hook, selectName never runs, oldName stays "" and checkNewName then
        // fails only for an empty name.
        out.write("\r\n                <input type=\"input\" name=\"name\" size=\"84\" value=\"");
        out.print(escapeAttr(cdxlatbean.getName()));
        out.write("\" READONLY>\r\n");
}
        // The grid: a header row x0 to xF, then rows 0x to Fx, each with 16 inputs named xt plus
        // the row and column hex digits in lower case. Cell xtRC holds the entry for value 0xRC;
        // e.g. xt1a is entry 26 (16 + 10), at characters 52 and 53 of tabledata. The inputs have
        // no value attribute; popTable fills them.
        out.write("\r\n              </td>\r\n       </tr>\r\n    </table>\r\n    <table width=\"100%\" border=\"0\" >\r\n     <tr>\r\n<td width=\"7%\"></td>\r\n<td width=\"4%\"<div><B>x0</B></div></td>\r\n<td width=\"4%\"<div><B>x1</B></div></td>\r\n<td width=\"4%\"<div><B>x2</B></div></td>\r\n<td width=\"4%\"<div><B>x3</B></div></td>\r\n<td width=\"4%\"<div><B>x4</B></div></td>\r\n<td width=\"4%\"<div><B>x5</B></div></td>\r\n<td width=\"4%\"<div><B>x6</B></div></td>\r\n<td width=\"4%\"<div><B>x7</B></div></td>\r\n<td width=\"4%\"<div><B>x8</B></div></td>\r\n<td width=\"4%\"<div><B>x9</B></div></td>\r\n<td width=\"4%\"<div><B>xA</B></div></td>\r\n<td width=\"4%\"<div><B>xB</B></div></td>\r\n<td width=\"4%\"<div><B>xC</B></div></td>\r\n<td width=\"4%\"<div><B>xD</B></div></td>\r\n<td width=\"4%\"<div><B>xE</B></div></td>\r\n<td width=\"4%\"<div><B>xF</B></div></td>\r\n<td></td>\r\n</tr>\r\n<tr>\r\n<td width=\"7%\"><div align=\"left\"><B>0x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt00\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt01\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt02\" size=\"3\"></td>\r\n");
        // Splitting the markup over several write calls does not change the output. What valTable
        // and popTable depend on is that these 256 inputs stay contiguous, in xt00 to xtff order,
        // with no other form control between them.
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt03\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt04\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt05\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt06\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt07\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt08\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt09\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt0a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt0b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt0c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt0d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt0e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt0f\" size=\"3\"></td>\r\n<td></td>\r\n</tr>\r\n     <tr>\r\n<td width=\"7%\"><div align=\"left\"><B>1x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt10\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt11\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt12\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt13\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt14\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt15\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt16\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt17\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt18\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt19\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt1a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt1b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt1c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt1d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt1e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt1f\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>2x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt20\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt21\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt22\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt23\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt24\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt25\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt26\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt27\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt28\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt29\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt2a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt2b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt2c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt2d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt2e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt2f\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>3x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt30\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt31\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt32\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt33\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt34\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt35\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt36\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt37\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt38\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt39\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt3a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt3b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt3c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt3d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt3e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt3f\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>4x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt40\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt41\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt42\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt43\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt44\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt45\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt46\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt47\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt48\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt49\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt4a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt4b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt4c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt4d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt4e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt4f\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>5x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt50\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt51\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt52\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt53\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt54\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt55\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt56\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt57\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt58\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt59\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt5a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt5b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt5c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt5d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt5e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt5f\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>6x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt60\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt61\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt62\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt63\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt64\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt65\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt66\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt67\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt68\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt69\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt6a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt6b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt6c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt6d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt6e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt6f\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>7x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt70\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt71\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt72\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt73\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt74\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt75\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt76\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt77\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt78\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt79\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt7a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt7b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt7c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt7d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt7e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt7f\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>8x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt80\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt81\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt82\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt83\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt84\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt85\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt86\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt87\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt88\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt89\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt8a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt8b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt8c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt8d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt8e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt8f\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>9x</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt90\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt91\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xt92\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt93\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt94\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt95\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt96\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt97\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt98\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt99\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt9a\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt9b\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt9c\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt9d\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt9e\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xt9f\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>Ax</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xta0\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xta1\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xta2\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xta3\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xta4\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xta5\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xta6\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xta7\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xta8\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xta9\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtaa\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtab\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtac\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtad\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtae\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtaf\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>Bx</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtb0\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtb1\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xtb2\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtb3\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtb4\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtb5\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtb6\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtb7\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtb8\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtb9\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtba\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtbb\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtbc\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtbd\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtbe\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtbf\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n\r\n<td width=\"7%\"><div align=\"left\"><B>Cx</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtc0\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtc1\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xtc2\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtc3\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtc4\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtc5\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtc6\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtc7\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtc8\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtc9\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtca\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtcb\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtcc\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtcd\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtce\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtcf\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n<td width=\"7%\"><div align=\"left\"><B>Dx</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtd0\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtd1\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xtd2\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtd3\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtd4\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtd5\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtd6\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtd7\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtd8\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtd9\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtda\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtdb\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtdc\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtdd\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtde\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtdf\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n<td width=\"7%\"><div align=\"left\"><B>Ex</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xte0\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xte1\" size=\"3\"></td>\r\n");
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xte2\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xte3\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xte4\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xte5\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xte6\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xte7\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xte8\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xte9\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtea\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xteb\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtec\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xted\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtee\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtef\" size=\"3\"></td>\r\n</tr>\r\n     <tr>\r\n<td width=\"7%\"><div align=\"left\"><B>Fx</B></div></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtf0\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtf1\" size=\"3\"></td>\r\n");
        // Closes the Fx row and the grid table; the only form element after the grid comes from
        // the branch below.
        out.write("<td width=\"4%\"><input type=\"input\" name=\"xtf2\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtf3\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtf4\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtf5\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtf6\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtf7\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtf8\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtf9\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtfa\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtfb\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtfc\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtfd\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtfe\" size=\"3\"></td>\r\n<td width=\"4%\"><input type=\"input\" name=\"xtff\" size=\"3\"></td>\r\n</tr>\r\n</table>\r\n\r\n");
// Exactly one form element follows the grid in either branch: a hidden empty submit field for
// actions other than CHGXLATREQ and ADDXLATREQ, or a visible submit button for those two. The
// length-based indexing in popTable and valTable relies on that single trailing element; another
// control after the grid would shift every cell by one.
if (!(cdxlatbean.getAction().equals("CHGXLATREQ") || cdxlatbean.getAction().equals("ADDXLATREQ"))) {
        // The hidden field keeps the count of elements after the grid at one when no button is
        // shown.
        out.write("\r\n<input type=\"hidden\" name=\"submit\" value=\"\">\r\n");
} else {
        out.write("\r\n\r\n<table width=\"100%\" border=\"0\">\r\n\r\n       <tr><td><br>&nbsp;<br></tr>\r\n\r\n        <tr>\r\n             <td></td>\r\n              <td colspan=\"3\"><input type=\"SUBMIT\" value=\"");
        // The button label comes from the bean and is escaped because it sits in a value
        // attribute.
        out.print(escapeAttr(cdxlatbean.getButton()));
        out.write("\"></td>\r\n        </tr>\r\n      </table>\r\n\r\n");
}
        // This script runs when the parser reaches it, before the load event, so the name field
        // gets focus before popTable runs; in the ADDXLATREQ case that fires selectName and
        // records the pre-filled name before the user can type.
        out.write("\r\n\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.name.focus();\r\n</script>\r\n\r\n</form>\r\n");
        out.println(cdbean.getCopyright_div());
        out.write("\r\n</body>\r\n</html>\r\n\r\n");
      } catch (Throwable t) {
        // SkipPageException signals that the page should stop without an error, so it is
        // swallowed; every other Throwable is handled below.
        if (!(t instanceof SkipPageException)){
          out = _jspx_out;
          // Discards buffered output that has not yet been sent, so the error handling starts from
          // an empty buffer; output already flushed to the client cannot be recalled.
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          // The failure is passed to the page context, which decides how it reaches the container.
          if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        }
      } finally {
        // Runs on success and failure alike and returns the page context to the factory, so it
        // must not be used after this point.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
      }
    }
}

package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * `HttpJspBase` routes each HTTP request to `_jspService`, so all per-request work lives in that
 * one method; the class keeps no per-request state in fields.
 */
public final class copyright_jsp extends HttpJspBase
    implements JspSourceDependent {



  /**
   * Static, so one list is shared by every instance; nothing in this class assigns it.
   */
  private static List _jspx_dependants;

  /**
   * Reports the shared dependency list to the JSP runtime, as the `JspSourceDependent` interface
   * requires; it returns the field as it stands, without copying.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Produces the whole response in one pass; the notice markup is fixed, and the only per-request
   * work is the session setup before it.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    // These start as null so the catch and finally blocks can tell how far setup got before a
    // failure, for example skipping release when the factory was never obtained.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type and charset are set before any text is written, so the writer encodes the
      // output as UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments ask for no error page URL, a session (so `session` below is never null), an
      // 8192-character buffer and autoflush when that buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Keeps the original writer so the error path can go back to it, even if `out` were
      // reassigned during the page.
      _jspx_out = out;


    out.write("\r\n\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Sterling Commerce, Inc., All Rights Reserved\r\n-->\r\n");
	// on the first request, remember the locale and copy the message bundle into the session
      Locale displayLocale = null;

      // Sessions that already hold `userLocale` skip the whole block, so the bundle is copied only
      // once per session.
      displayLocale = (Locale) session.getAttribute("userLocale");
      if (displayLocale == null) {
          // The request locale comes from the client's Accept-Language header, or the server
          // default when the header is absent.
          displayLocale = request.getLocale();
          // Loaded through this class's class loader so the bundle is looked up on the same path
          // as the page. If no matching bundle exists, `getBundle` throws. `userLocale` has not
          // been stored yet at that point, so the next request in the session tries again.
          ResourceBundle resource = ResourceBundle.getBundle("CDMessage", displayLocale, getClass().getClassLoader());
          // Storing the locale marks the session as initialised; it happens before the copy loop,
          // so a failure inside the loop still leaves the locale set.
          session.setAttribute("userLocale", displayLocale);
          // Each bundle key becomes a session attribute holding its string, so a key `title` with
          // value `Home` is later read as session attribute `title`. A key already present in the
          // session is overwritten.
          Enumeration enuRes = resource.getKeys();
          while (enuRes.hasMoreElements()) {
              String key = (String) enuRes.nextElement();
              String value = resource.getString(key);
              session.setAttribute(key, value);
          }
      }
      out.write("\r\n<head>\r\n");
// The charset is set again after the head has been written; the response is still buffered at this
// point, so the header has not been sent yet.
response.setContentType("text/html;charset=UTF-8");

    out.write("\r\n");
    CDBean cdbean = null;
    // Locking the session makes the look-up-then-create step atomic. Two simultaneous first
    // requests in one session therefore cannot each create and store a different bean.
    synchronized (session) {
      cdbean = (CDBean) pageContext.getAttribute("cdbean", PageContext.SESSION_SCOPE);
      // Only a missing bean is replaced. An existing bean is reused with whatever state it holds.
      if (cdbean == null){
        cdbean = new CDBean();
        pageContext.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
      }
    }
    // From here on the markup is constant: the stylesheet link, an inline body style and the
    // notice text. Nothing below reads the request, the locale, the copied messages or the bean.
    out.write("\r\n<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n<style type=\"text/css\">\r\n<!--\r\nbody {\r\n\tfont-family: Arial, Helvetica, sans-serif;\r\n\tfont-size: 12px;\r\n\tbackground-color: #69C;\r\n\ttext-align: left;\r\n\tcolor: #FFF;\r\n}\r\n-->\r\n</style></head>\r\n<body>\r\n<br /><br />\r\nCopyright (c)  2004.<br />\r\nSterling Commerce, Inc.  <br />\r\nAll rights reserved.\r\n<br /><br />\r\n<br /><br />\r\nWARNING:  ANY UNAUTHORIZED DUPLICATION OF THIS SOFTWARE OR RELATED\r\nDOCUMENTATION SHALL BE AN INFRINGEMENT OF COPYRIGHT\r\n<br /><br />\r\nTRADE SECRET NOTICE\r\n<br /><br />\r\nThis software (\"Sterling Commerce Software\"), and the information and know-how it contains, is proprietary and confidential and constitutes valuable trade secrets of Sterling Commerce, Inc., its affiliated companies or its or their licensors (collectively \"Sterling Commerce\"), and may not be used for any unauthorized purpose or disclosed to others without the prior written permission of the applicable Sterling Commerce entity.  The Sterling Commerce Software and the information and know-how it contains have been provided pursuant to a license agreement which contains prohibitions against and/or restrictions on its copying, modification and use. Duplication, in whole or in part, if and when permitted, shall bear this notice and the Sterling Commerce, Inc. copyright legend.\r\n");
    // The notice continues across several consecutive writes. Their order is the page order, so
    // text must be edited or split without reordering the calls.
    out.write("<br /><br />\r\nAs and when provided to any governmental entity, government contractor or subcontractor subject to the FARs, this software is provided with RESTRICTED RIGHTS under Title 48 CFR 52.227-19.  Further, as and when provided to any governmental entity, government contractor or subcontractor subject to DFARs, this software is provided pursuant to the customary Sterling Commerce license, as described in Title 48 CFR 227-7202 with respect to commercial software and commercial software documentation.\r\n<br /><br />\r\nPortions of the Sterling Commerce Software may include products, or may be distributed on the same storage media with products (\"Third Party Software\") offered by third parties (\"Third Party Licensors\").  Sterling Commerce Software may include Third Party Software covered by the following copyrights:  Copyright (c) 2000-2003 the Apache Software Foundation (http://www.apache.org/). Copyright (c) 1999-2003 Hewlett-Packard Co.  Contains IBM(r) 32-bit Runtime Environment for AIXtm, Javatm 2 Technology Edition, Version 1.4 Modules (c) Copyright IBM Corporation 1999, 2002.  Copyright (c) 2003, 2004 MortBay Consulting Pty., Ltd. (Australia) and others. Copyright (c) 2004 SoftComplex, Inc.  Copyright (c) 2003 Sun Microsystems, Inc.  Copyright (c) 2001 Zero G Software, Inc. All rights reserved by all listed parties.\r\n");
    out.write("<br /><br />\r\nConnect:Direct is a registered trademark of Sterling Commerce.  All Third Party Product names are trademarks or registered trademarks of their respective companies.\r\n<br /><br />\r\nWhere any of the Sterling Commerce Software or Third Party Software is used,\r\nduplicated or disclosed by or to the United States government or a government contractor or subcontractor, it is provided with RESTRICTED RIGHTS as defined in Title 48 CFR 52.227-19 and is subject to the following: Title 48 CFR 2.101, 12.211, 12.212, 52.227-19, 227.7201 through 227.7202-4, FAR 52.227-14(g)(2)(6/87), and FAR 52.227-19(c)(2) and (6/87), and where applicable, the customary Sterling Commerce license, as described in Title 48 CFR 227-7202-3 with respect to commercial software and commercial software documentation including DFAR 252.227-7013(c) (1), 252.227-7015(b) and (2), DFAR 252.227-7015(b)(6/95), DFAR 227.7202-3(a), all as applicable.\r\n<br /><br />\r\nThe Sterling Commerce Software and the related documentation are licensed either \"AS IS\" or with a limited warranty, as described in the Sterling Commerce license agreement. Other than any limited warranties provided, NO OTHER WARRANTY IS EXPRESSED AND NONE SHALL BE IMPLIED, INCLUDING THE WARRANTIES OF MERCHANTABILITY AND FITNESS FOR USE OR FOR A PARTICULAR PURPOSE. The applicable Sterling Commerce entity reserves the right to revise this publication from time to time and to make changes in the content hereof without the obligation to notify any person or entity of such revisions or changes.\r\n");
    out.write("<br /><br />\r\nExcept as otherwise set forth below, the Third Party Software is provided 'AS IS' AND ANY EXPRESSED OR IMPLIED WARRANTIES, INCLUDING BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY, AND FITNESS FOR A PARTICULAR PURPOSE  ARE DISCLAIMED.  FURTHER, IF YOU ARE LOCATED OR ACCESSING THIS SOFTWARE IN THE UNITED STATES, ANY EXPRESS OR IMPLIED WARRANTY REGARDING TITLE OR NON-\r\nINFRINGEMENT ARE DISCLAIMED.\r\n<br /><br />\r\nAs set forth below, certain of the Third Party Licensors assert the following terms with respect to their respective products.  Such terms shall only apply as to the specific Third Party Licensor product and not to those portions of the product derived from other Third Party Licensor products or to the Sterling Commerce Software as a whole.\r\n<br /><br />\r\nSUN MICROSYSTEMS INC. (\"SUN\")\r\n<br /><br />\r\nSUN, Sun Microsystems, the Sun Logo, Java and all Java based trademarks and logos that are referred to or displayed in the Sterling Commerce Software or the related documentation are trademarks or registered trademarks of Sun Microsystems, Inc. in the United States and other countries.\r\n");
    out.write("<br /><br />\r\nRedistribution and use in source and binary forms, with or without modification, are permitted provided that the following conditions are met:\r\n-\tRedistributions of source code must retain the copyright notice (Copyright (c) 1994-2004 Sun Microsystems, Inc.  All Rights Reserved), this list of\r\nconditions and the following disclaimer.\r\n-\tRedistribution in binary form must reproduce the above copyright notice, this list of conditions and the following disclaimer in the documentation and/or\r\nother materials provided with the distribution.\r\nNeither the name of Sun Microsystems, Inc. nor the names of contributors may be used to endorse or promote products derived from this software without specific prior written permission.\r\n<br /><br />\r\nThis software is provided \"AS IS\" without a warranty of any kind. ALL EXPRESS OR\r\nIMIPLIED CONDITIONS, REPRESENTATIONS AND WARRANTIES, INCLUDING ANY IMPLIED WARRANTY OF MERCHANTIBILITY, FITNESS FOR A PARTICULAR PURPOSE OR NON-INFRINGEMENT, ARE HEREBY EXCLUDED.  SUN AND ITS LICENSORS SHALL NOT BE LIABLE FOR ANY DAMAGES OR LIABILITIES SUFFERED BY LICENSEE AS A RESULT OF USING, MODIFYING OR DISTRIBUTING THE SOFTWARE OR ITS DERIVATIVES.  IN NO EVENT WILL SUN OR ITS LICENSORS BE LIABLE FOR ANY LOST REVENUE, PROFIT OR DATA, OR FOR DIRECT, INDIRECT, SPECIAL, CONSEQUENTIAL, INCIDENTIAL OR PUNITIVE DAMAGES, HOWEVER CAUSED AND REGARDLESS OF THE THEORY OF LIABILITY, ARISING OUT OF THE USE OF\r\n");
    out.write("OR INABILITY TO USE SOFTWARE, EVEN IF SUN HAS BEEN ADVISED OF THE POSSIBIITY OF SUCH DAMAGES.\r\n<br /><br />\r\nYou acknowledge that software is not designed, licensed or intended for use in the design, construction, operation or maintenance of any nuclear facility.\r\n<br /><br />\r\nSupplemental license terms apply with respect to certain Sun products, including without limitation, the following:\r\n<br /><br />\r\nThe license terms for JRE, Sun Java 2 Runtime Environment require the inclusion\r\nof the following notices:\r\n<br /><br />\r\n\t\"This product includes code licensed from RSA Security, Inc.  Some portions licensed from IBM are available at http://oss.software.ibm.com/ico4j/.\"\r\n<br /><br />\r\n\t\"Additional copyright notices and license terms applicable to portions of the [Sun JRE] Software are set forth in the THIRDPARTYLICENSEREADME.txt file.\r\nIn addition to any terms and conditions of any third party opensourse/freeware license identified in the THIRDPARTYLICENSEREADME.txt file, the disclaimer of warranty and limitation of liability provision in paragraphs 5 and 6 of the Binary Code License Agreement shall apply to all [Sun JRE] Software\r\n");
    out.write("in this distribution.\"\r\n<br /><br />\r\n\tThe license terms for the Sun JRE component of the Java 2 Runtime\r\nEnvironment, Standard Edition, Version 1.4.2_x (\"Sun JRE Software\") is located in \"<Connect Direct Browser Install Directory>/lib\", filename Sun-JRE_license.txt.\r\n<br /><br />\r\nTHE APACHE SOFTWARE FOUNDATION\r\n<br /><br />\r\nCertain software provided by the Apache Software Foundation are provided under\r\nLicense Version 1.1. Other products, such as ant.jar 1.6.1, xml-apis.jar, and xercesImpl.jar may be subject to License Version 2.0 located in \"<Connect Direct Browser Install Directory>/lib\", filenames ant_license.txt, xml-apis_license.txt and xercesImpl_license.txt respectively.\r\n<br /><br />\r\n License Version 1.1\r\n<br /><br />\r\nRedistribution and use in source and binary forms, with or without modification, are permitted provided that the following conditions are met:\r\n1.\t Redistributions of source code must retain the copyright notice (Copyright 2000-2003 the Apache Software Foundation. All rights reserved.), this list of conditions and the following disclaimer.\r\n");
    out.write("2.\t Redistribution in binary form must reproduce the above copyright notice, this list of conditions and the following disclaimer in the documentation and/or other materials provided with the distribution.\r\n3.\tThe end-user documentation included with the redistribution, if any, must include the following acknowledgement: \"This product includes software developed by the Apache Software Foundation (http://www.apache.org).\"  Alternatively, this\r\nacknowledgement may appear in the software itself, if and whenever such third-\r\nparty acknowledgements normally appear.\r\n4.\tThe names \"Ant\" and \"Apache Software Foundation\" must not  be used to\r\nendorse or promote products derived from this software without specific prior\r\nwritten permission.  For written permission, please contact apache@apache.org.\r\n5.\tProducts derived from this software may not be called \"Apache\", nor may\r\n\"Apache\" appear in their name, without the prior written permission of the\r\nApache Software Foundation.\r\n<br /><br />\r\nTHIS SOFTWARE IS PROVIDED \"AS IS\" AND ANY  EXPRESS OR IMIPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTIBILITY AND FITNESS FOR A PARTICULAR PURPOSE ARE DISCLAIMED.  IN NO EVENT SHALL THE APACHE SOFTWARE FOUNDATION OR ITS CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTIAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL DAMAGES (INCLUDING BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE, DATA, OR PROFITS; OR BUSINESS INTERUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY, WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS SOFTWARE, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.\r\n");
    out.write("<br /><br />\r\nThis software consists of voluntary contributions made by many individuals on  behalf of the Apache Software Foundation.  For more information on the Apache Software Foundation, please see <http://www.apache.org/>\r\n<br /><br />\r\nIBM\r\n<br /><br />\r\nThe JRE, IBM software is distributed on the same storage media as the Sterling\r\nCommerce Software and contains IBM(R) 32-bit Runtime Environment for AIX(tm),\r\nJava(tm) 2 Technology Edition, Version 1.4 Modules, (c) Copyright IBM Corporation 1999, 2002.  All Rights Reserved.\r\n<br /><br />\r\nJETTY SOFTWARE\r\n<br /><br />\r\nThe Sterling Commerce Software is distributed with or on the same storage media as the following JAR files: javax.servlet.jar, jasper-runtime.jar, jasper-compiler.jar, org.mortbay.jetty.jar and org.mortbay.jetty-jdk1.2.jar (Copyright 2003, 2004 Mort Bay Consulting Pty. Ltd. (Australia) and others) (\"Jetty Software\").  The License relating to the Jetty Software is included in \"<Connect Direct Browser Install Directory>/lib\", filename jetty_license.txt.  Such license applies only to the Jetty Software which is the subject of such directory and does not apply to the Sterling Commerce Software or to any other Third Party Software.\r\n");
    // Closes the document; the page ends with the footer line and the closing tags.
    out.write("<br /><br />\r\nReadme\t\tRevised 10/29/04\r\n</form>\r\n</body>\r\n</html>\r\n");
  } catch (Throwable t) {
    // `SkipPageException` signals a deliberate stop of page processing rather than an error, so it
    // is swallowed without clearing output or reporting anything.
    if (!(t instanceof SkipPageException)){
      // Falls back to the writer captured after setup.
      out = _jspx_out;
      // Throws away any partly written page so error output does not mix with half of this one. A
      // buffer size of zero means unbuffered, where clearing is not possible, so it is skipped.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // `pageContext` is still null if the failure came before it was created. In that case the
      // throwable is dropped here and only the finally block runs.
      if (pageContext != null) pageContext.handlePageException(t);
    }
  } finally {
    // Runs on success and on failure, and hands the page context back to the factory that issued
    // it. If the factory itself was never obtained there is nothing to release.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}

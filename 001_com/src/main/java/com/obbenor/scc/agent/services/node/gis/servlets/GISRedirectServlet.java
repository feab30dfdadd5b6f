/*
 * Forwards a request to a URL given in the "url" parameter and copies the reply back to the caller
 * as UTF-8 text. Before connecting, doGet asks isGISNodeAddress to check the target host and port
 * against the connection parameters of each registered GIS node service MBean, and answers 403
 * when none match. Errors are logged and answered with 502 unless the response is already
 * committed. When the parameter is absent, nothing is written and an empty response is returned.
 */
package com.obbenor.scc.agent.services.node.gis.servlets;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GISRedirectServlet extends HttpServlet {

	
	private Logger logger = Logger.Factory.getLogger(GISRedirectServlet.class);



	public GISRedirectServlet() {
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		String line = "";
		URL url = null;
		URLConnection conn = null;
		PrintWriter out = null;
		StringBuffer sb = new StringBuffer();
		
		String urlStr = req.getParameter("url");
		if(urlStr != null) {
			StringBuffer headers = new StringBuffer();
			SCCBufferedReader in = null;
			try {
				// The parameter is URL-decoded once more with UTF-8 before parsing, so a malformed
				// URL throws and ends as a 502.
				url = new URL(URLDecoder.decode(urlStr, "UTF8"));
				if (!isGISNodeAddress(url)) {
					res.sendError(HttpServletResponse.SC_FORBIDDEN);
					return;
				}

				conn = url.openConnection();
				// For an HTTP URL, enabling output and then opening and closing the output stream
				// without writing sends the request as a POST with an empty body.
				conn.setDoOutput(true);
				out = new PrintWriter(conn.getOutputStream());
				out.flush();
				out.close();

				in = new SCCBufferedReader(new InputStreamReader(conn.getInputStream()));
				while ((line = in.readLine()) != null) {
					// Each line gets a "\n" back, so CR LF endings become LF and a last line
					// without a terminator gains one.
					sb.append(line + "\n");
				}

				in.close();

				res.setCharacterEncoding("UTF-8");
				res.getWriter().print(sb.toString());
			} catch (Exception e) {
					logger.error("Got error when trying to redirect to url:"+urlStr, e);
					// sendError on a committed response would throw IllegalStateException, so once
					// output has started the error is only logged.
					if (!res.isCommitted()) {
						res.sendError(HttpServletResponse.SC_BAD_GATEWAY);
					}
			} finally {
				// The finally block also closes the reader on error paths; an IOException from
				// that close is ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/**
	 * Whether the URL's host and port are those that a GIS node service used in its last request
	 * (its port or its dashboard port).
	 */
	private boolean isGISNodeAddress(URL url) throws JMException {
		MBeanServer server = SCCAgentContext.getMBeanServer();
		String port = String.valueOf(url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
		for (Object name : server.queryNames(new ObjectName("NodeServices:Type=" + NodeTypesCatalog.GIS + ",*"), null)) {
			// ConnectionParms is read as host,port,dashboard port. With limit -1, trailing empty
			// fields are kept, so "gis1,8080," splits to ["gis1","8080",""]. The host is compared
			// case-insensitively and the ports as exact strings.
			String[] parms = ((String) server.getAttribute((ObjectName) name, "ConnectionParms")).split(",", -1);
			if (parms[0].equalsIgnoreCase(url.getHost()) && (parms[1].equals(port) || parms[2].equals(port))) {
				return true;
			}
		}
		return false;
	}

	public String decodeAndDecryptString(String encStr) {
		String aStr = null;
        try {
            // The input's bytes, in the platform charset, are decrypted by the access control
            // MBean and the result is decoded as UTF-8; any failure is logged and null is
            // returned.
            aStr =  new String(SCCAgentContext.getAccessControlMBean().decryptPassword(encStr.getBytes(), true),"UTF8");
        } catch (Exception e) {
            logger.error("Got error trying to decrypt password", e);
        }

        return aStr;
	}

}

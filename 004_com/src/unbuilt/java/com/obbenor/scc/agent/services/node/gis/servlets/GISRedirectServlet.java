/*
 * Answers a GET by fetching a GIS node URL named in the request and copying that node's reply into
 * the response body. The url, action, username and password parameters must all be present, and
 * the password is decrypted through the access control MBean. The decoded URL is opened only when
 * its host and port match a GIS node service registered in the MBean server; otherwise the caller
 * gets 403. Failures are logged and leave the response without a body.
 */
package com.obbenor.scc.agent.services.node.gis.servlets;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;

import java.io.BufferedReader;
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

public class GISRedirectServlet extends HttpServlet
{
	private Logger logger = Logger.Factory.getLogger(GISRedirectServlet.class);
	public GISRedirectServlet()
	{
		super();
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		String line = "";
		URLConnection conn = null;
		StringBuffer sb = new StringBuffer();

		String action = req.getParameter("action");
		String urlStr = req.getParameter("url");
		String userName = req.getParameter("username");
		String password = req.getParameter("password");

		// If any of the four parameters is missing, nothing is written and the response stays
		// empty.
		if (urlStr != null && action != null && userName != null && password != null)
		{
			password = decodeAndDecryptString(password);

			StringBuffer urlSb = new StringBuffer();
			urlSb.append("action="+action);
			urlSb.append("&username="+userName);
			urlSb.append("&password="+password);
			
			try
			{
				// The url parameter is URL-decoded as UTF-8 before it is parsed.
				URL url = new URL(URLDecoder.decode(urlStr,"UTF8"));
				if (!isGISNodeAddress(url))
				{
					res.sendError(HttpServletResponse.SC_FORBIDDEN);
					return;
				}
				conn = url.openConnection();
				conn.setDoOutput(true);

				PrintWriter out = new PrintWriter(conn.getOutputStream());
				out.flush();
				out.close();
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				// Each line is re-terminated with \n, so the relayed body uses \n line endings
				// whatever the node sent.
				while ((line = in.readLine()) != null)
				{
					sb.append(line + "\n");
				}
				in.close();
				res.getOutputStream().print(sb.toString());
			}
			catch (Exception e)
			{
				logger.error("Got error when trying to redirect to url:" + urlStr,e);
			}
		}
	}
	
	/**
	 * Whether the URL's host and port are those that a GIS node service used in its last request
	 * (its port or its dashboard port).
	 */
	private boolean isGISNodeAddress(URL url) throws JMException
	{
		MBeanServer server = SCCAgentContext.getMBeanServer();
		String port = String.valueOf(url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
		for (Object name : server.queryNames(new ObjectName("NodeServices:Type=" + NodeTypesCatalog.GIS + ",*"), null))
		{
			// ConnectionParms is split with empty fields kept. Field 0 is compared to the host
			// case-insensitively, and fields 1 or 2 are compared to the port.
			String[] parms = ((String) server.getAttribute((ObjectName) name, "ConnectionParms")).split(",", -1);
			if (parms[0].equalsIgnoreCase(url.getHost()) && (parms[1].equals(port) || parms[2].equals(port)))
			{
				return true;
			}
		}
		return false;
	}

	public String decodeAndDecryptString(String encodedStr)
	{
		String decryptedString = null;
		try
		{
			// On any failure the error is logged and null is returned.
			decryptedString = new String(SCCAgentContext.getAccessControlMBean().decryptPassword(encodedStr.getBytes(), true),"UTF8");
		}
		catch (Exception e)
		{
			logger.error("Got error trying to decrypt password",e);
		}
		return decryptedString;
	}
}

package com.obbenor.scc.agent.services.node.gis.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.gis.GISNodeServiceMBean;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;

/** The engine's /redirect servlet, joined as JettyServiceHelper joins it, between a B2B node's dashboard and another server. */
class GISRedirectServletTest {
	static HttpServer dashboard;
	static HttpServer other;
	static Server jetty;
	static String redirect;

	@BeforeAll
	static void start() throws Exception {
		dashboard = page("the node's portal");
		other = page("another server's page");
		// the node service as the engine registers it, with the host and ports of its last request
		String parms = "127.0.0.1,1," + dashboard.getAddress().getPort();
		GISNodeServiceMBean node = (GISNodeServiceMBean) Proxy.newProxyInstance(GISNodeServiceMBean.class.getClassLoader(),
				new Class[] { GISNodeServiceMBean.class }, (p, m, a) -> parms);
		SCCAgentContext.setMBeanServer(MBeanServerFactory.newMBeanServer());
		SCCAgentContext.getMBeanServer().registerMBean(new StandardMBean(node, GISNodeServiceMBean.class), new ObjectName("NodeServices:Name=B2BNODE,Type=3"));
		jetty = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		jetty.addConnector(connector);
		new Context(jetty, "/").addServlet(GISRedirectServlet.class.getName(), "/redirect");
		jetty.start();
		redirect = "http://127.0.0.1:" + connector.getLocalPort() + "/redirect?url=";
	}

	@AfterAll
	static void stop() throws Exception {
		jetty.stop();
		dashboard.stop(0);
		other.stop(0);
	}

	static HttpServer page(String text) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", e -> {
			e.getRequestBody().readAllBytes();
			e.sendResponseHeaders(200, text.length() + 1);
			e.getResponseBody().write((text + "\n").getBytes());
			e.close();
		});
		server.start();
		return server;
	}

	static String get(HttpServer target) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(redirect
				+ URLEncoder.encode("http://127.0.0.1:" + target.getAddress().getPort() + "/dashboard/portal", "UTF-8")).openConnection();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return c.getResponseCode() + (c.getResponseCode() < 400 ? " " + new String(in.readAllBytes()).trim() : "");
		}
	}

	@Test
	void theNodesPageIsFetchedAndNoOtherServers() throws Exception {
		assertEquals("200 the node's portal", get(dashboard));
		assertEquals("403", get(other));
	}
}

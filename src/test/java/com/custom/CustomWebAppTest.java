package com.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sample providers through the web framework's request path, in the example web application. */
class CustomWebAppTest {
	static Server server;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext app = new WebAppContext("examples/custom-webapp", "/custom");
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/custom/";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		CookieHandler.setDefault(null);
	}

	private static HttpURLConnection get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setInstanceFollowRedirects(false);
		c.getResponseCode();
		return c;
	}

	@Test
	void knownUserSignsOnAndIsAuthorizedPerResource() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		HttpURLConnection home = get("home.action?userid=alice");
		assertEquals(200, home.getResponseCode());
		assertTrue(new String(home.getInputStream().readAllBytes()).contains("Signed on"));
		// the session stays signed on: a permitted mashup, a refused resource, the user's permissions
		HttpURLConnection flights = get("flights.action");
		assertEquals(200, flights.getResponseCode());
		assertEquals("stk_getAvailableFlightList", flights.getHeaderField("Mashup"));
		assertEquals(403, get("admin.action").getResponseCode());
		String permissions = new String(get("permission/resource.js").getInputStream().readAllBytes());
		assertTrue(permissions.startsWith("sc.plat.resources={") && permissions.contains("flights:'e'") && permissions.contains("admin:'r'"), permissions);
	}

	@Test
	void guestIsRefusedAResourceWithoutAPermissionEntry() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		assertEquals(403, get("flights.action").getResponseCode());
	}

	@Test
	void mashupInputThatIsNotJsonIsRefused() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		assertEquals(200, get("home.action?userid=alice").getResponseCode());
		assertEquals(400, get("flights.action?getRouteList_output=" + URLEncoder.encode("{not json", StandardCharsets.UTF_8)).getResponseCode());
	}

	@Test
	void unknownAndInactiveUsersAreSentToTheLoginPage() throws Exception {
		for (String user : new String[] {"mallory", "bob"}) {
			CookieHandler.setDefault(new CookieManager());
			HttpURLConnection home = get("home.action?userid=" + user);
			assertEquals(302, home.getResponseCode());
			assertTrue(home.getHeaderField("Location").endsWith("/custom/login.html"), home.getHeaderField("Location"));
		}
	}
}

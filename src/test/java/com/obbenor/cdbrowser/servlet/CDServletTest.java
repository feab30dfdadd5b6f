package com.obbenor.cdbrowser.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.cd.sdk.node.StandInNode;
import java.io.File;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The C:D Browser web application, deployed at /cdbrowser, against the stand-in Connect:Direct node. */
class CDServletTest {
	@TempDir
	Path dir;
	private StandInNode node;
	private Server server;
	private String base;

	@BeforeEach
	void start() throws Exception {
		Files.createDirectories(dir.resolve("procs"));
		for (String f : new String[] {"node.properties", "node-data.txt", "parm-keys.properties", "procs/backup.cdp"})
			Files.copy(new File("stubs/cdnode", f).toPath(), dir.resolve(f));
		node = new StandInNode(dir.resolve("node.properties").toFile());
		node.start(0);
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext app = new WebAppContext("002_org/src/main/webapp", "/cdbrowser");
		app.setParentLoaderPriority(true);
		// the container's JSP engine, which the compiled pages run on
		app.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		app.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		app.addBean(new ServletContainerInitializersStarter(app), true);
		server.setHandler(app);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/cdbrowser/servlet/CDServlet";
		CookieHandler.setDefault(new CookieManager());
	}

	@AfterEach
	void stop() throws Exception {
		server.stop();
		node.stop();
		CookieHandler.setDefault(null);
	}

	private String post(String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(base).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private String signon(String password) throws Exception {
		// the sign-on page's first post sets up its texts
		assertTrue(post("operation", "SIGNON", "init", "SIGNON").contains("Sign on to a Connect:Direct node"));
		return post("operation", "SIGNON", "ip", "127.0.0.1", "port", String.valueOf(node.getPort()), "user_id", "cdadmin",
				"password", password, "protocol", "Default");
	}

	@Test
	void signonAndProcessSelection() throws Exception {
		String processes = signon("cdadmin1");
		assertTrue(processes.contains("name=\"pname\""), processes);
		String list = post("operation", "SELPROC", "pname", "", "pnum", "", "queue", "All", "snode", "", "status", "All", "submitter", "");
		assertTrue(list.contains("<td>PAYROLL</td><td>7</td><td>EXEC</td>") && list.contains("<td>INVOICE</td><td>8</td><td>WAIT</td>"), list);
		String filtered = post("operation", "SELPROC", "pname", "INVOICE");
		assertTrue(filtered.contains("INVOICE") && !filtered.contains("PAYROLL"), filtered);
	}

	@Test
	void wrongPasswordReturnsToTheSignonPageWithTheNodesMessage() throws Exception {
		String page = signon("wrong");
		assertTrue(page.contains("name=\"user_id\"") && page.contains("XCMG000E"), page);
		// the session is not signed on: a step leads back to the sign-on page
		assertFalse(post("operation", "SELPROC", "pname", "").contains("PAYROLL"));
	}

	@Test
	void submittedProcessIsQueuedOnTheNode() throws Exception {
		signon("cdadmin1");
		String answer = post("operation", "SUBPROC", "serverfile", "/procs/backup.cdp", "snode", "PARTNER2", "newname", "",
				"submitValue", "Submit");
		assertTrue(answer.contains("BACKUP (9)"), answer);
		assertTrue(post("operation", "SELPROC", "pname", "BACKUP").contains("<td>BACKUP</td><td>9</td>"));
		String refused = post("operation", "SUBPROC", "serverfile", "/procs/nosuch.cdp", "snode", "PARTNER2", "newname", "",
				"submitValue", "Submit");
		assertTrue(refused.contains("LSMI005E") && refused.contains("/procs/nosuch.cdp"), refused);
	}
}

package com.cybetra.ceuadmin.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybetra.ceunix.daemon.StandInDaemon;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CE UNIX admin application in embedded Jetty against the stand-in daemon, the way a browser uses it. */
class AdminMainTest {
	static final String[] FLAGS = { "offline", "fDel", "incomp", "coll", "online", "reqOK", "extracted", "multiX", "FTP", "async",
			"bisync", "ASCII", "binary", "EBCDIC", "SSL", "bEncr", "as2", "http", "sftp", "bp", "bpVerified" };

	@TempDir
	static Path dir;
	static StandInDaemon daemon;
	static StandInDaemon plainDaemon;
	static Server server;
	static WebAppContext app;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		daemon = new StandInDaemon(new File("stubs/cedaemon/daemon-data.txt"));
		daemon.setIdentity(new File("stubs/cedaemon/daemon-identity.pem"));
		daemon.start(0);
		plainDaemon = new StandInDaemon(new File("stubs/cedaemon/daemon-data.txt"));
		plainDaemon.start(0);
		configure(daemon, "none");
		Files.writeString(dir.resolve("override.xml"), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\"><servlet>"
				+ "<servlet-name>AdminMain</servlet-name><init-param><param-name>path</param-name><param-value>" + dir
				+ "</param-value></init-param></servlet></web-app>");
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		app = new WebAppContext("005_cybetra/src/main/webapp", "/ceuadmin");
		app.setParentLoaderPriority(true);
		app.setOverrideDescriptor(dir.resolve("override.xml").toString());
		app.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		app.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		app.addBean(new ServletContainerInitializersStarter(app), true);
		server.setHandler(app);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/ceuadmin/";
	}

	/** The system.properties that AdminMain reads at its start. */
	static void configure(StandInDaemon target, String policy) throws Exception {
		Files.writeString(dir.resolve("system.properties"), "addr=127.0.0.1\nport=" + target.getPort() + "\nsecurity_policy=" + policy
				+ "\ncipher_strength=strong\nroot_cert_file=" + new File("stubs/cedaemon/daemon-cert.pem").getAbsolutePath() + "\n");
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		daemon.stop();
		plainDaemon.stop();
		CookieHandler.setDefault(null);
	}

	static String post(String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(base + "AdminMain").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static String logon(String password) throws Exception {
		CookieHandler.setDefault(new CookieManager());
		return post("operation", "logon", "logonUserID", "admin", "password", password);
	}

	static String listBatches(String mailbox) throws Exception {
		String[] params = new String[10 + 2 * FLAGS.length];
		String[] fixed = { "operation", "listBatch", "submit", "List", "mbxId", mailbox, "listOrgId", "", "bId", "" };
		System.arraycopy(fixed, 0, params, 0, fixed.length);
		for (int i = 0; i < FLAGS.length; i++) {
			params[fixed.length + 2 * i] = FLAGS[i];
			params[fixed.length + 2 * i + 1] = "Ignore";
		}
		return post(params);
	}

	@Test
	void logonListsBatchesAndUsersAndLogsOff() throws Exception {
		assertTrue(logon("admin1").contains("<h2>Main menu</h2>"));
		assertTrue(post("operation", "listBatch", "list", "list").contains("<h2>List batches</h2>"));
		String batches = listBatches("user1");
		assertTrue(batches.contains("PAYROLL") && batches.contains("INVOICE") && batches.contains("03/11/2026 08:58:59"), batches);
		assertFalse(batches.contains("ORDERS"), batches);
		// the first batch's data, extracted after the daemon's preamble
		String view = post("operation", "detailBatch", "extractID", "1");
		assertTrue(view.contains("EMP001 2500.00\r\nEMP002 3100.00"), view);
		// its form keeps the Done and Reset buttons as a browser reads them
		List<String> inputs = new ArrayList<>();
		new ParserDelegator().parse(new StringReader(view), new HTMLEditorKit.ParserCallback() {
			@Override
			public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
				if (tag == HTML.Tag.INPUT)
					inputs.add(String.valueOf(attributes.getAttribute(HTML.Attribute.NAME)));
			}
		}, true);
		assertTrue(inputs.contains("done") && inputs.contains("reset"), inputs.toString());
		// an extract to a named file: the daemon writes the batch there and answers its code, and the session goes on
		Path file = dir.resolve("payroll.txt");
		String extract = post("operation", "detailBatch", "extract", "extract", "fileName", file.toString());
		assertTrue(extract.contains("000 - "), extract);
		assertEquals("EMP001 2500.00\nEMP002 3100.00", Files.readString(file, StandardCharsets.ISO_8859_1));
		String users = post("operation", "listusers");
		assertTrue(users.contains("value=\"user2\"") && users.contains("value=\"partner\""), users);
		assertTrue(post("operation", "logoff").contains("<h2>Log off</h2>"));
		assertTrue(post("operation", "logoff", "Yes", "Yes").contains("<h2>Log on</h2>"));
		// the session is gone with the logoff
		assertTrue(post("operation", "listBatch", "list", "list").contains("<h2>Error</h2>"));
	}

	@Test
	void aSecondYesOnAPolicyDeleteKeepsTheSession() throws Exception {
		assertTrue(logon("admin1").contains("<h2>Main menu</h2>"));
		post("operation", "pwdP");
		assertTrue(post("operation", "confPolicy", "delete", "delete", "list", "strict").contains("527 - "));
		post("operation", "confPolicy", "Yes", "Yes");
		String again = post("operation", "confPolicy", "Yes", "Yes");
		assertTrue(again.contains("657 - "), again);
		String users = post("operation", "listusers");
		assertTrue(users.contains("value=\"user2\""), users);
	}

	@Test
	void browsingEntersASubfolderNamedLikePartOfTheFolderAbove() throws Exception {
		Files.createDirectories(dir.resolve("reports/port"));
		assertTrue(logon("admin1").contains("<h2>Main menu</h2>"));
		post("operation", "as2Report", "browse", "browse", "direction", "both", "status", "All", "logFileName", dir.resolve("reports").toString());
		String page = post("operation", "as2Report", "dir", "port");
		assertTrue(page.contains("<th>rootDir</th><td>" + dir.resolve("reports/port") + "</td>"), page);
	}

	@Test
	void viewOnlyUserKeepsTheViewPageOnRefresh() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		assertTrue(post("operation", "logon", "logonUserID", "viewer", "password", "viewer1").contains("<h2>Main menu</h2>"));
		assertFalse(listBatches("user1").contains("name=\"delete\""));
		String refreshed = post("operation", "displayBatch", "refresh", "refresh");
		assertTrue(refreshed.contains("PAYROLL"), refreshed);
		assertFalse(refreshed.contains("name=\"delete\""), refreshed);
	}

	@Test
	void newAccountWithMismatchedPasswordsStaysOnTheFormWithError523() throws Exception {
		assertTrue(logon("admin1").contains("<h2>Main menu</h2>"));
		assertTrue(post("operation", "confRsd", "new", "new").contains("<h2>New Account</h2>"));
		String page = post("operation", "rsdCommon", "save", "save", "accountName", "ACCT1", "accountType", "Local", "accountPassword", "pw1",
				"confirmAccountPassword", "pw2");
		assertTrue(page.contains("<h2>New Account</h2>") && page.contains("523 - "), page);
	}

	@Test
	void wrongPasswordShowsTheLogonErrorPage() throws Exception {
		String page = logon("wrong");
		assertTrue(page.contains("<h2>Logon failed</h2>") && page.contains("005 - "), page);
		assertTrue(post("operation", "listBatch", "list", "list").contains("<h2>Error</h2>"));
	}

	@Test
	void sslSecurityPolicyOpensTheConnectionWithTls() throws Exception {
		try {
			configure(daemon, "ssl");
			app.stop();
			app.start();
			assertTrue(logon("admin1").contains("<h2>Main menu</h2>"));
			assertTrue(listBatches("user2").contains("ORDERS"));
			// a daemon without TLS refuses AUTH TLS-P, and the logon stops at the connection
			configure(plainDaemon, "ssl");
			app.stop();
			app.start();
			String page = logon("admin1");
			assertTrue(page.contains("<h2>Logon failed</h2>") && page.contains("504 - "), page);
		} finally {
			configure(daemon, "none");
			app.stop();
			app.start();
		}
	}

	/** A daemon that answers AUTH SSL but not AUTH TLS-P (here the stand-in's TLS behind a relay) is logged on to over TLS too. */
	@Test
	void aDaemonThatAnswersAuthSslIsReachedOverTls() throws Exception {
		try (ServerSocket older = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread relay = new Thread(() -> {
				try (Socket c = older.accept(); Socket d = new Socket("127.0.0.1", daemon.getPort())) {
					DataInputStream in = new DataInputStream(c.getInputStream());
					DataOutputStream out = new DataOutputStream(c.getOutputStream());
					in.readFully(new byte[in.readInt()]);
					out.writeInt(8);
					out.writeBytes("504 AUTH");
					in.readFully(new byte[in.readInt()]);
					DataInputStream fromDaemon = new DataInputStream(d.getInputStream());
					new DataOutputStream(d.getOutputStream()).writeInt(10);
					d.getOutputStream().write("AUTH TLS-P".getBytes(StandardCharsets.ISO_8859_1));
					byte[] accepted = new byte[fromDaemon.readInt()];
					fromDaemon.readFully(accepted);
					out.writeInt(accepted.length);
					out.write(accepted);
					Thread back = new Thread(() -> {
						try {
							fromDaemon.transferTo(out);
						} catch (IOException e) {
							// closed
						}
					});
					back.setDaemon(true);
					back.start();
					in.transferTo(d.getOutputStream());
				} catch (IOException e) {
					// closed
				}
			});
			relay.setDaemon(true);
			relay.start();
			configure(daemon, "ssl");
			Files.writeString(dir.resolve("system.properties"),
					Files.readString(dir.resolve("system.properties")).replace("port=" + daemon.getPort(), "port=" + older.getLocalPort()));
			app.stop();
			app.start();
			assertTrue(logon("admin1").contains("<h2>Main menu</h2>"));
		} finally {
			configure(daemon, "none");
			app.stop();
			app.start();
		}
	}
}

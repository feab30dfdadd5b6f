package com.obbenor.scc.web.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.cd.sdk.node.StandInNode;
import com.obbenor.scc.agent.EngineStopper;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.mockNode2.FAEmulator;
import com.obbenor.security.provider.SCIUtil;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The web console as a user reaches it: an install configured by configCC, the engine started on it, and the web
 * application in the web server that the engine starts (README, "The web console").
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class WebConsoleTest {

	private static final String DB = "cc_web_console_test";
	private Path install;
	private Process engine;
	private StandInNode node;
	private String url;
	private String console;
	private int enginePort;
	private int fileAgentPort;
	private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();

	@BeforeAll
	void configureAndStartTheEngine() throws Exception {
		install = Files.createTempDirectory("webconsole");
		copy(Paths.get("conf"), install.resolve("conf"));
		copy(Paths.get("web"), install.resolve("web"));
		copy(Paths.get("stubs/web/wlp"), install.resolve("web/wlp"));
		// the jars that the JNLP pages name, as the README copies them from the build
		try (Stream<Path> jars = Files.list(Paths.get("target/sccwebclient/lib"))) {
			Files.createDirectories(install.resolve("web/sccwebclient/lib"));
			for (Path jar : (Iterable<Path>) jars::iterator) Files.createLink(install.resolve("web/sccwebclient/lib").resolve(jar.getFileName()), jar);
		}
		// the FTP agents' connectors are no services of the engine (README, "Configure (configCC)")
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(install.resolve("conf").resolve("services/jmx").resolve(agentSeed));
		for (String folder : ("bin log conf/services/jmx conf/services/nodes conf/calendars conf/rules conf/actions conf/slcs/groups conf/slcs/schedules"
				+ " conf/reports/groups conf/reports/criteria conf/reports/schedules conf/dataVisibilityGroups conf/servergroups conf/profiles"
				+ " conf/metadataActions conf/metadataRules conf/ruleSchedules conf/security").split(" ")) {
			Files.createDirectories(install.resolve(folder));
		}
		url = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
		String[] hostPort = url.replaceFirst("^jdbc:mysql://", "").replaceFirst("/.*$", "").split(":");
		try (Connection c = DriverManager.getConnection(url, System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
				Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
			s.execute("CREATE USER IF NOT EXISTS 'cc_web_console'@'" + hostPort[0] + "' IDENTIFIED BY 'ccpass'");
			s.execute("GRANT ALL ON " + DB + ".* TO 'cc_web_console'@'" + hostPort[0] + "'");
		}
		enginePort = freePort();
		int webPort = freePort();
		String driverJar = new File(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process configCC = java(Installer.class.getName(), "CC1", "MySQL", hostPort[0], hostPort.length > 1 ? hostPort[1] : "3306", "cc_web_console",
				"ccpass", DB, "", "Y", driverJar, "N", "" + enginePort, "" + webPort, "localhost", "N", "N");
		String output = new String(configCC.getInputStream().readAllBytes());
		assertEquals(0, configCC.waitFor(), output);
		assertTrue(output.contains("configuration is complete"), output);

		// a C:D server (the stand-in node) and a rule with its action, defined before the start as the README adds them
		copy(Paths.get("stubs/cdnode"), install.resolve("cdnode"));
		node = new StandInNode(install.resolve("cdnode/node.properties").toFile());
		node.start(0);
		Process nodeXml = java(WebConsoleTest.class.getName(), String.valueOf(node.getPort()));
		assertEquals(0, nodeXml.waitFor(), new String(nodeXml.getInputStream().readAllBytes()));
		Files.writeString(install.resolve("conf/actions/act1.xml"), "<action><id>act1</id><desc>raise</desc><alert>2</alert></action>");
		Files.writeString(install.resolve("conf/rules/R1.xml"), "<rule><id>R1</id><desc>rule one</desc><actionId>act1</actionId><enabled>true</enabled>"
				+ "<priority>1</priority><match>\"/event[nodeId='CDSTANDIN' and eventType='4']\"</match></rule>");
		Path fileAgents = install.resolve("conf/services/system/FileAgentService.xml");
		fileAgentPort = freePort();
		Files.writeString(fileAgents, Files.readString(fileAgents).replace(">1163<", ">" + fileAgentPort + "<"));

		engine = java(SCCAgent.class.getName());
		console = "http://localhost:" + webPort + "/sccwebclient/";
		for (int i = 0; i < 240; i++) {
			try {
				if (http.send(HttpRequest.newBuilder(URI.create(console + "login.jsp")).build(), HttpResponse.BodyHandlers.discarding()).statusCode() == 200) {
					return;
				}
			} catch (java.io.IOException notYet) {
				// the engine and its web server are still starting
			}
			Thread.sleep(500);
		}
		throw new AssertionError("the web console did not answer at " + console + "\n" + Files.readString(install.resolve("log/engine.out")));
	}

	@AfterAll
	void stop() throws Exception {
		if (install != null && Files.exists(install.resolve("web/wlp/bin/stopServer.sh"))) {
			new ProcessBuilder("/bin/sh", install.resolve("web/wlp/bin/stopServer.sh").toString()).inheritIO().start().waitFor();
		}
		if (engine != null) {
			engine.destroyForcibly().waitFor();
		}
		if (node != null) {
			node.stop();
		}
	}

	/** Writes the stand-in node's XML with its password encrypted by the install's root pass phrase (run with its CONFIG_DIR). */
	public static void main(String[] args) throws Exception {
		Files.writeString(Paths.get(System.getProperty("CONFIG_DIR"), "services/nodes/CDSTANDIN.xml"), "<service><serviceId>CDSTANDIN</serviceId><serviceType>1</serviceType>"
				+ "<serviceClass>com.obbenor.scc.agent.services.node.cd.CDNodeService</serviceClass><hostName>localhost</hostName><apiPort>" + args[0]
				+ "</apiPort><protocol>TCPIP</protocol><userId>cdadmin</userId><password>" + SCIUtil.encode(PasswordHelper.encryptPassword("cdadmin1".getBytes()))
				+ "</password><serverTimeZoneId>UTC</serverTimeZoneId><pollingRate>60</pollingRate><connectionTimeout>30</connectionTimeout></service>");
	}

	@Test
	void signOnIsCheckedByTheEngine() throws Exception {
		assertEquals(403, signOn("admin", "wrong").statusCode());
		assertEquals(200, signOn("admin", "admin").statusCode());
	}

	@Test
	void serversAnswerAsJsonAfterTheSignOn() throws Exception {
		assertEquals(200, signOn("admin", "admin").statusCode());
		HttpResponse<String> servers = http.send(HttpRequest.newBuilder(URI.create(console + "rest/scc/servers")).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(servers.headers().firstValue("Content-Type").orElse("").startsWith("application/json"), servers.toString());
		JSONObject list = new JSONObject(servers.body());
		assertEquals("0", list.getJSONObject("status").getString("returnCode"), servers.body());
		JSONArray defined = list.getJSONObject("data").getJSONArray("servers");
		assertEquals(1, defined.length(), servers.body());
		assertEquals("CDSTANDIN", defined.getJSONObject(0).getString("nodeName"));
		// its status line in the engine's message form
		assertTrue(defined.getJSONObject(0).getString("maxCProcesses").startsWith("CCNS043I Most processes executing: 0, reached 0 times"), servers.body());
	}

	@Test
	void theRulesListTheRuleThatWasDefined() throws Exception {
		assertEquals(200, signOn("admin", "admin").statusCode());
		HttpResponse<String> rules = http.send(HttpRequest.newBuilder(URI.create(console + "rest/rules")).build(), HttpResponse.BodyHandlers.ofString());
		JSONArray listed = new JSONObject(rules.body()).getJSONObject("data").getJSONArray("rules");
		assertEquals(1, listed.length(), rules.body());
		assertEquals("R1", listed.getJSONObject(0).getString("id"));
		assertEquals("false", listed.getJSONObject(0).getString("builtIn"));
	}

	@Test
	void fileAgentActivitiesListWhatTheServersFileAgentSubmitted() throws Exception {
		assertEquals(200, signOn("admin", "admin").statusCode());
		// the program's file agent emulator: a heartbeat and a submit from a file agent of each C:D server, sent anew until they are taken
		for (int i = 0; total("rest/scc/fileagentactivities") == 0; i++) {
			if (i == 12) throw new AssertionError("no file agent activity was listed\n" + tail("log/engine.out"));
			Process emulator = java(FAEmulator.class.getName(), "" + fileAgentPort, "1", "1", "1");
			Thread.sleep(10000);
			emulator.destroyForcibly().waitFor();
		}
		assertTrue(http.send(HttpRequest.newBuilder(URI.create(console + "rest/scc/fileagentactivities")).build(), HttpResponse.BodyHandlers.ofString())
				.body().contains("CCFA007I"));
	}

	/** The total of a list, from the Content-Range header that the REST layer answers with. */
	private int total(String path) throws Exception {
		HttpResponse<String> list = http.send(HttpRequest.newBuilder(URI.create(console + path)).build(), HttpResponse.BodyHandlers.ofString());
		String range = list.headers().firstValue("Content-Range").orElseThrow(() -> new AssertionError(list.body()));
		return Integer.parseInt(range.substring(range.lastIndexOf('/') + 1));
	}

	@Test
	void theStartStoresTheEnginesTimeZoneAndTheServerMessages() throws Exception {
		try (Connection c = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1) + DB, System.getProperty("db.user", "root"),
				System.getProperty("db.password", "")); Statement s = c.createStatement()) {
			try (ResultSet zone = s.executeQuery("SELECT TIMEZONE_ID FROM CC_SERVER WHERE NAME = 'CC1'")) {
				assertTrue(zone.next());
				assertEquals("UTC", zone.getString(1));
			}
			// the messages of the files under conf/resources, loaded by a thread of the start
			String text = null;
			for (int i = 0; i < 60 && text == null; i++, Thread.sleep(500)) {
				try (ResultSet message = s.executeQuery("SELECT t.TRANSLATED_TEXT FROM CC_SERVER_MESSAGE m JOIN CC_TEXT t ON t.TEXT_KEY = 'serverMessage.3.FG_0457.description'"
						+ " WHERE m.MSG_ID = 'FG_0457' AND m.SERVER_TYPE = 3")) {
					text = message.next() ? message.getString(1) : null;
				}
			}
			assertEquals("File Gateway delivery of a file failed", text);
			// the engine's own messages (no CATEGORY line: the default category), loaded before those
			try (ResultSet message = s.executeQuery("SELECT TRANSLATED_TEXT FROM CC_TEXT WHERE TEXT_KEY = 'serverMessage.0.CCNS040I.description'")) {
				assertTrue(message.next());
				assertEquals("CCNS040I Server {0} was updated.", message.getString(1));
			}
		}
	}

	@Test
	void theConsolesAlertsLinkIsServedAfterTheSignOn() throws Exception {
		assertEquals(200, signOn("admin", "admin").statusCode());
		// the page that the console's alerts monitors open (AccessControl.getLinktoWebClient), through the folder's redirect
		HttpResponse<String> manage = http.send(HttpRequest.newBuilder(URI.create(console + "manage?token=t")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, manage.statusCode(), manage.toString());
		assertTrue(manage.body().contains("rest/activealerts"), manage.body());
	}

	@Test
	void theConsoleIsDownloadedAsJnlpWithTheJarsItNames() throws Exception {
		HttpResponse<String> jnlp = http.send(HttpRequest.newBuilder(URI.create(console + "CC_GUI_medium_trace.jnlp")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals("application/x-java-jnlp-file", jnlp.headers().firstValue("Content-Type").orElse(""));
		assertTrue(jnlp.body().contains("<argument>-trace</argument>"), jnlp.body());
		// a Java Web Start client fetches each jar without a session and starts the main class from them
		Path downloads = Files.createTempDirectory("jnlp");
		List<URL> jars = new ArrayList<URL>();
		Matcher href = Pattern.compile("<jar href=\"([^\"]+)\"").matcher(jnlp.body());
		while (href.find()) {
			Path jar = downloads.resolve(Paths.get(href.group(1)).getFileName());
			HttpResponse<Path> got = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(console + href.group(1))).build(), HttpResponse.BodyHandlers.ofFile(jar));
			assertEquals(200, got.statusCode(), href.group(1));
			jars.add(jar.toUri().toURL());
		}
		assertTrue(jars.size() > 1, jnlp.body());
		Matcher main = Pattern.compile("main-class=\"([^\"]+)\"").matcher(jnlp.body());
		assertTrue(main.find(), jnlp.body());
		try (URLClassLoader client = new URLClassLoader(jars.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			assertEquals(void.class, client.loadClass(main.group(1)).getMethod("main", String[].class).getReturnType());
		}
	}

	@Test
	void theIPhoneFeedRefusesAnEmptyUserIdWithItsMessage() throws Exception {
		HttpResponse<String> logon = http.send(HttpRequest.newBuilder(URI.create(console + "iphone"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("op=logon&id=&pass=x")).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(400, logon.statusCode());
		assertTrue(logon.body().contains("CSCCW0001E: "), logon.body());
	}

	@Test
	void theIPhoneFeedSignsOnARoleThatGrantsTheMobileDevicePermission() throws Exception {
		// a role of the shipped role template grants no mobile-device permission (README, "The SDK and the batch tools")
		Files.writeString(install.resolve("bin/viewer.txt"), "COPY role\n&id=viewer\n&desc=Viewer\nROLE\nCOPY user\n&id=viewer1\n&name=Viewer one\n"
				+ "&password=secret1\n&role=viewer\nUSER\n");
		Process batch = java("com.obbenor.scc.utility.batch.BatchCreate", "localhost", "" + enginePort, "admin", "admin", "viewer.txt");
		String created = new String(batch.getInputStream().readAllBytes());
		assertTrue(created.contains("User creation succeeded ... viewer1"), created);
		// the feed's own client, as the iPhone keeps its session
		HttpClient feed = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpResponse<String> admin = iphone(feed, "op=logon&id=admin&pass=admin");
		assertTrue(admin.body().contains("<string>success</string>"), admin.body());
		assertTrue(iphone(feed, "op=status").body().contains("<key>engineName</key>"));
		HttpResponse<String> viewer = iphone(HttpClient.newHttpClient(), "op=logon&id=viewer1&pass=secret1");
		assertTrue(viewer.body().contains("<string>You must have Manage Mobile Device permission to logon.</string>"), viewer.body());
		// a request that fails is answered with a well-formed error plist
		HttpResponse<String> unknown = iphone(feed, "op=none");
		assertTrue(unknown.body().startsWith("<?xml") && unknown.body().contains("<key>errormessage</key>"), unknown.body());
	}

	private HttpResponse<String> iphone(HttpClient feed, String form) throws Exception {
		return feed.send(HttpRequest.newBuilder(URI.create(console + "iphone")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private HttpResponse<String> signOn(String user, String password) throws Exception {
		// the login page's request: the body as LoginServlet reads it, the time zone in the query
		return http.send(HttpRequest.newBuilder(URI.create(console + "login?timeZone=0")).header("Content-Type", "text/plain")
				.POST(HttpRequest.BodyPublishers.ofString("password=" + password + "&userId=" + user)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void aRestCallerKeepsSigningOnAcrossAnEngineRestart() throws Exception {
		// as the Cognos namespace provider calls it: AuthUser/AuthPass headers, and the session cookie of its last call
		assertEquals(200, currentUser(http).statusCode());
		Process stopper = java(EngineStopper.class.getName(), "-np");
		assertEquals(0, stopper.waitFor(), new String(stopper.getInputStream().readAllBytes()));
		engine.waitFor();
		engine = java(SCCAgent.class.getName());
		// the engine is back once a caller without a session signs on
		HttpClient fresh = HttpClient.newHttpClient();
		for (int i = 0; currentUser(fresh).statusCode() != 200; i++, Thread.sleep(500)) {
			if (i == 480) throw new AssertionError("the engine did not sign a caller on again after its restart\n" + tail("log/engine.out"));
		}
		HttpResponse<String> current = currentUser(http);
		assertEquals(200, current.statusCode(), () -> current.body() + tail("web/wlp/usr/servers/defaultServer/logs/console.log"));
		assertEquals("admin", new JSONObject(current.body()).getJSONObject("data").getJSONObject("currentSCCUser").getString("userID"));
	}

	private HttpResponse<String> currentUser(HttpClient client) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(console + "rest/user/current")).header("AuthUser", "admin")
				.header("AuthPass", java.util.Base64.getEncoder().encodeToString("admin".getBytes())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A program of the install, run from its bin folder as the README runs it. */
	private Process java(String main, String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-DCONFIG_DIR=" + install.resolve("conf"), "-DDB_SCRIPTS_DIR=" + install.resolve("conf/db"), "-cp", System.getProperty("java.class.path"), main));
		command.addAll(List.of(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(install.resolve("bin").toFile()).redirectErrorStream(true);
		builder.environment().put("SCC_WEB_CLASSPATH", System.getProperty("java.class.path"));
		if (main.equals(SCCAgent.class.getName())) {
			builder.redirectOutput(install.resolve("log/engine.out").toFile());
		}
		return builder.start();
	}

	/** The end of a log of the install, where a failed restart or sign-on shows why. */
	private String tail(String log) {
		try {
			String text = Files.readString(install.resolve(log), java.nio.charset.StandardCharsets.ISO_8859_1);
			return text.substring(Math.max(0, text.length() - 4000));
		} catch (java.io.IOException unreadable) {
			return unreadable.toString();
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
	}
}

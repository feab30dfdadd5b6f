package com.obbenor.scc.client.web.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.cd.sdk.node.StandInNode;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.install.Installer;
import java.io.File;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The web client's RPC servlet and dashboard feed in the engine's JVM: an install configured by configCC, the engine
 * started on it in BrowserAgent mode, its Jetty service answering at /webclient (README, "The web client").
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class WebClientServiceTest {

	private static final String DB = "cc_web_client_test";
	private static final String SERVICE = "com.obbenor.scc.client.web.client.SCCWebClientService";
	private Path install;
	private Process engine;
	private StandInNode node;
	private String webClient;
	/** The strong name of the module's serialization policy that the calls name; "0" names none. */
	private String policy = "0";
	private int enginePort;
	private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	@BeforeAll
	void configureAndStartTheEngine() throws Exception {
		install = Files.createTempDirectory("webclient");
		copy(Paths.get("conf"), install.resolve("conf"));
		copy(Paths.get("web"), install.resolve("web"));
		copy(Paths.get("stubs/web/wlp"), install.resolve("web/wlp"));
		copy(Paths.get("jetty"), install.resolve("jetty"));
		// the FTP agents' connectors are no services of the engine (README, "Configure (configCC)")
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(install.resolve("conf/services/jmx").resolve(agentSeed));
		for (String folder : ("bin log jetty/work/tmp conf/services/nodes conf/calendars conf/rules conf/actions conf/slcs/groups conf/slcs/schedules"
				+ " conf/reports/groups conf/reports/criteria conf/reports/schedules conf/dataVisibilityGroups conf/servergroups conf/profiles"
				+ " conf/metadataActions conf/metadataRules conf/ruleSchedules conf/security").split(" ")) {
			Files.createDirectories(install.resolve(folder));
		}
		String url = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
		String[] hostPort = url.replaceFirst("^jdbc:mysql://", "").replaceFirst("/.*$", "").split(":");
		try (Connection c = DriverManager.getConnection(url, System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
				Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
			s.execute("CREATE USER IF NOT EXISTS 'cc_web_client'@'" + hostPort[0] + "' IDENTIFIED BY 'ccpass'");
			s.execute("GRANT ALL ON " + DB + ".* TO 'cc_web_client'@'" + hostPort[0] + "'");
		}
		String driverJar = new File(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		enginePort = freePort();
		Process configCC = java(Installer.class.getName(), "CC1", "MySQL", hostPort[0], hostPort.length > 1 ? hostPort[1] : "3306", "cc_web_client",
				"ccpass", DB, "", "Y", driverJar, "N", "" + enginePort, "" + freePort(), "localhost", "N", "N");
		String output = new String(configCC.getInputStream().readAllBytes());
		assertEquals(0, configCC.waitFor(), output);

		// the stand-in C:D node and a rule whose action raises an alert on each of its status events (README, "The web console")
		copy(Paths.get("stubs/cdnode"), install.resolve("cdnode"));
		node = new StandInNode(install.resolve("cdnode/node.properties").toFile());
		node.start(0);
		Process nodeXml = java("com.obbenor.scc.web.client.WebConsoleTest", String.valueOf(node.getPort()));
		assertEquals(0, nodeXml.waitFor(), new String(nodeXml.getInputStream().readAllBytes()));
		Files.writeString(install.resolve("conf/actions/act1.xml"), "<action><id>act1</id><desc>raise</desc><alert>2</alert></action>");
		Files.writeString(install.resolve("conf/rules/R1.xml"), "<rule><id>R1</id><desc>node status</desc><actionId>act1</actionId><enabled>true</enabled>"
				+ "<priority>1</priority><match>\"/event[nodeId='CDSTANDIN' and eventType='5']\"</match></rule>");
		Path fileAgents = install.resolve("conf/services/system/FileAgentService.xml");
		Files.writeString(fileAgents, Files.readString(fileAgents).replace(">1163<", ">" + freePort() + "<"));

		int jettyPort = freePort();
		Path jettyService = install.resolve("conf/services/jmx/JettyService.xml");
		Files.writeString(jettyService, Files.readString(jettyService).replace("<port>58192</port>", "<port>" + jettyPort + "</port>"));
		webClient = "http://localhost:" + jettyPort + "/webclient/";
		// a serialization policy as the client's compile writes it, with the types of a logon and its refusal
		Files.writeString(install.resolve("web/jetty/webclient/refusal.gwt.rpc"), Stream.of("com.obbenor.scc.client.web.client.CCWebException/3886756020",
				"java.lang.Exception/1920171873", "java.lang.Throwable/2953622131", "java.lang.String/2004016611", "[Ljava.lang.String;/2600011424")
				.map(type -> type.split("/")[0] + ", true, true, true, true, " + type + ", " + type.split("/")[1]).collect(Collectors.joining("\n")));
		// the first start stores the shared service XMLs in CC_FILES, a later start removes them from disk: the web
		// client answers after a second start
		startTheEngine();
		stopTheEngine();
		startTheEngine();
	}

	private void startTheEngine() throws Exception {
		engine = java(SCCAgent.class.getName());
		for (int i = 0; i < 240; i++) {
			try {
				if (rpc("isServerInitalized", "1|2|3|4|0|").body().equals("//OK[1,[\"1\"],0,7]")) {
					return;
				}
			} catch (java.io.IOException notYet) {
				// the engine and its Jetty service are still starting
			}
			Thread.sleep(500);
		}
		throw new AssertionError("the web client did not initialize at " + webClient + "\n" + Files.readString(install.resolve("log/engine.out")));
	}

	@AfterAll
	void stopTheEngine() throws Exception {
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

	@Test
	void theLogonIsCheckedThroughTheBrowserAgent() throws Exception {
		// a refused logon is a CCWebException, whose text the client shows (the reply needs a serialization policy)
		policy = "refusal";
		HttpResponse<String> refused = logon("admin", "wrong");
		policy = "0";
		assertTrue(refused.body().startsWith("//EX") && refused.body().contains("\"The user ID or password was not accepted.\""), refused.body());
		assertTrue(rpc("getUserRole", "1|2|3|4|0|").statusCode() == 500, "no session after a refused logon");
		HttpResponse<String> accepted = logon("admin", "admin");
		assertEquals("//OK[1,[\"Success\"],0,7]", accepted.body());
		// the session now holds the user, so session-bound calls are answered
		HttpResponse<String> user = rpc("getUserViewPermission", "1|2|3|4|1|5|6|", "java.lang.String/2004016611", "servers");
		assertTrue(user.body().startsWith("//OK"), user.body());
	}

	@Test
	void theLogonCommentAndAboutLabelsReadAsWords() throws Exception {
		// the labels that the client reads before the sign-on: the logon page, an empty comment's refusal, About's copyright
		String labels = rpc("getPropertiesMap", "1|2|3|4|0|").body();
		for (String words : List.of("Log In to Control Center", "Enter a comment.", "Copyright Obbe Nor Inc. All rights reserved.")) {
			assertTrue(labels.contains("\"" + words + "\""), words);
		}
		for (String placeholder : List.of("Login To Cc", "Add Comments Error Msg", "Cc Copy Right Title", "Line")) {
			assertFalse(labels.contains("\"" + placeholder + "\""), placeholder);
		}
	}

	@Test
	void theDashboardFeedSignsOnARoleThatGrantsTheMobileDevicePermission() throws Exception {
		// its own client: the feed's session is not one of the RPC servlet's signed-on sessions
		HttpClient feed = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpResponse<String> logon = dash(feed, "logon&id=admin&pass=admin&ip=127.0.0.1&host=localhost");
		assertTrue(logon.body().contains("<key>logonresponse</key>\n      <string>success</string>"), logon.body());
		assertTrue(dash(feed, "status").body().contains("<key>engineName</key>"));
		assertTrue(dash(feed, "servers").body().contains("<key>total</key>"));
		// the alerts as a data table, the columns of the alerts summary
		HttpResponse<String> alerts = dash(feed, "alerts");
		assertEquals(200, alerts.statusCode(), alerts.body());
		assertTrue(alerts.body().contains("\"status\":\"ok\"") && alerts.body().contains("{\"id\":\"shortText\""), alerts.body());
		// a role of the shipped role template grants no mobile-device permission (README, "The SDK and the batch tools")
		Files.writeString(install.resolve("bin/viewer.txt"), "COPY role\n&id=viewer\n&desc=Viewer\nROLE\nCOPY user\n&id=viewer1\n&name=Viewer one\n"
				+ "&password=secret1\n&role=viewer\nUSER\n");
		Process batch = java("com.obbenor.scc.utility.batch.BatchCreate", "localhost", "" + enginePort, "admin", "admin", "viewer.txt");
		String created = new String(batch.getInputStream().readAllBytes());
		assertTrue(created.contains("User creation succeeded ... viewer1"), created);
		HttpResponse<String> viewer = dash(HttpClient.newHttpClient(), "logon&id=viewer1&pass=secret1&ip=127.0.0.1&host=localhost");
		assertTrue(viewer.body().contains("<string>You must have Manage Mobile Device permission to logon.</string>"), viewer.body());
	}

	@Test
	void aBrowserWhoseFeedSignOnWasRefusedSignsOnToTheWebClient() throws Exception {
		// the refused sign-on leaves the browser a session of the web application that holds no user
		HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		dash(browser, "logon&id=admin&pass=wrong&ip=127.0.0.1&host=localhost");
		assertEquals("//OK[1,[\"Success\"],0,7]", logon(browser, "admin", "admin").body());
	}

	@Test
	void anAlertRaisedAfterTheSignOnIsInTheFeedAndItsPropertiesAnswer() throws Exception {
		HttpClient feed = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		dash(feed, "logon&id=admin&pass=admin&ip=127.0.0.1&host=localhost");
		// a web client (its own session) pauses the node after its and the feed's sign-on: the node's status event
		// (CCNS022I) raises an alert
		HttpClient web = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		assertEquals("//OK[1,[\"Success\"],0,7]", logon(web, "admin", "admin").body());
		assertEquals("//OK[[],0,7]", rpc(web, "pauseServers", "1|2|3|4|1|5|5|1|6|", "[Ljava.lang.String;/2600011424", "CDSTANDIN").body());
		String eventId = null;
		for (int i = 0; i < 120 && eventId == null; i++, Thread.sleep(eventId == null ? 500 : 0)) {
			try (Connection c = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test").replaceFirst("/[^/]*$", "/" + DB),
					System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
					java.sql.ResultSet row = c.createStatement().executeQuery("SELECT MAX(EVENT_ID) FROM EVENTS WHERE MSG_ID = 'CCNS022I'")) {
				eventId = row.next() ? row.getString(1) : null;
			}
		}
		assertTrue(eventId != null, "the node's pause raised no alert");
		// the same web client, with no second sign-on, reads the alert's properties (Active Alerts Monitor, key eventId_ruleId)
		String id = eventId;
		String properties = null;
		for (int i = 0; i < 60 && (properties == null || !properties.contains("CCNS022I")); i++, Thread.sleep(500)) {
			properties = rpc(web, "getCCWObjectProperties", "1|2|3|4|3|5|6|5|7|3|8|", "java.lang.String/2004016611", "I", "CDSTANDIN", id + "_R1").body();
		}
		assertTrue(properties.startsWith("//OK") && properties.contains("\"" + eventId + "\"") && properties.contains("CCNS022I"), properties);
		// the dialog's title and the words for an alert's flags, from the labels that the client reads
		String labels = rpc(web, "getPropertiesMap", "1|2|3|4|0|").body();
		assertTrue(labels.contains("\"Alert Properties\"") && labels.contains("\"E-mail Sent\"") && labels.contains("\"eMailFlag\"") && labels.contains("\"Has Comments\""),
				labels.substring(0, Math.min(300, labels.length())));
		// and the feed lists it
		JSONArray alert = null;
		for (int i = 0; i < 120 && alert == null; i++) {
			String body = dash(feed, "alerts").body();
			JSONArray rows = new JSONObject(body.substring(body.indexOf('(') + 1, body.lastIndexOf(')'))).getJSONObject("table").getJSONArray("rows");
			for (int r = 0; r < rows.length() && alert == null; r++) {
				alert = rows.getJSONObject(r).getJSONArray("c").getJSONObject(1).getString("v").equals(eventId) ? rows.getJSONObject(r).getJSONArray("c") : null;
			}
			Thread.sleep(alert == null ? 500 : 0);
		}
		assertTrue(alert != null && alert.getJSONObject(4).getString("v").contains("CCNS022I"), "the node's pause is no alert of the feed");
	}

	private HttpResponse<String> dash(HttpClient feed, String op) throws Exception {
		return feed.send(HttpRequest.newBuilder(URI.create(webClient + "dash?op=" + op)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private HttpResponse<String> logon(String user, String password) throws Exception {
		return logon(http, user, password);
	}

	private HttpResponse<String> logon(HttpClient client, String user, String password) throws Exception {
		return rpc(client, "logon", "1|2|3|4|1|5|5|2|6|7|", "[Ljava.lang.String;/2600011424", user, password);
	}

	/** A GWT-RPC call as the compiled client sends it: the string table (module base, policy, service, method, ...), then the call. */
	private HttpResponse<String> rpc(String method, String call, String... strings) throws Exception {
		return rpc(http, method, call, strings);
	}

	private HttpResponse<String> rpc(HttpClient client, String method, String call, String... strings) throws Exception {
		String body = "7|0|" + (4 + strings.length) + "|" + webClient + "|" + policy + "|" + SERVICE + "|" + method + "|"
				+ (strings.length > 0 ? String.join("|", strings) + "|" : "") + call;
		return client.send(HttpRequest.newBuilder(URI.create(webClient + "webclient")).header("Content-Type", "text/x-gwt-rpc; charset=utf-8")
				.header("X-GWT-Permutation", "0").POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A program of the install, run from its bin folder as the README runs it, the engine in BrowserAgent mode. */
	private Process java(String main, String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-DBrowserAgent=true", "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-DCONFIG_DIR=" + install.resolve("conf"),
				"-DDB_SCRIPTS_DIR=" + install.resolve("conf/db"), "-cp", System.getProperty("java.class.path"), main));
		command.addAll(List.of(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(install.resolve("bin").toFile()).redirectErrorStream(true);
		builder.environment().put("SCC_WEB_CLASSPATH", System.getProperty("java.class.path"));
		if (main.equals(SCCAgent.class.getName())) {
			builder.redirectOutput(install.resolve("log/engine.out").toFile());
		}
		return builder.start();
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

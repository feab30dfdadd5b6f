// Stand-in for the Connect:Direct install agent, an outside program that runs beside a C:D server: it answers
// over HTTPS the calls of the Director's engine. /executeCommand runs monitor (whether the C:D server answers
// on its API port), start, stop and emergencyRestore; /upgrade takes the package of a deployment job for its
// correlation id, looks for the package file in its package folder and reports its steps and its end as
// "Server status" events to the Director's event receiver; /logs gives that upgrade's log, gzipped.
package cdagent.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class InstallAgent {

	private final String nodeName;
	private final String nodeHost;
	private final int nodePort;
	private final String receiverUrl;
	private final File packages;
	private final String address;
	private final int port;
	private volatile boolean stopped;
	private final Map<String, StringBuilder> logs = new ConcurrentHashMap<>();

	InstallAgent(String nodeName, String node, String receiverUrl, File packages, String address, int port) {
		this.nodeName = nodeName;
		this.nodeHost = node.substring(0, node.lastIndexOf(':'));
		this.nodePort = Integer.parseInt(node.substring(node.lastIndexOf(':') + 1));
		this.receiverUrl = receiverUrl;
		this.packages = packages;
		this.address = address;
		this.port = port;
	}

	/** KEYSTORE(PKCS12) PASSWORD ADDRESS:PORT NODE_NAME NODE_HOST:NODE_API_PORT RECEIVER_URL PACKAGE_FOLDER */
	public static void main(String[] args) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) {
			ks.load(in, args[1].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, args[1].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		String address = args[2].substring(0, args[2].lastIndexOf(':'));
		int port = Integer.parseInt(args[2].substring(args[2].lastIndexOf(':') + 1));
		InstallAgent agent = new InstallAgent(args[3], args[4], args[5], new File(args[6]), address, port);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/executeCommand", agent::executeCommand);
		server.createContext("/upgrade", agent::upgrade);
		server.createContext("/logs", agent::logs);
		server.start();
		System.out.println("Install agent stand-in of " + args[3] + " listening on https://" + args[2]);
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void reply(HttpExchange ex, int code, String message) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json");
		reply(ex, code, new JSONObject().put("responsecode", code).put("responsemessage", message).toString()
				.getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject body(HttpExchange ex) throws IOException {
		return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private boolean nodeAnswers() {
		try (Socket s = new Socket(nodeHost, nodePort)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	void executeCommand(HttpExchange ex) throws IOException {
		String command = body(ex).optString("command");
		switch (command) {
		case "monitor":
			reply(ex, 200, !stopped && nodeAnswers() ? "SERVER IS UP" : "SERVER IS DOWN");
			return;
		case "start":
		case "emergencyRestore":
			stopped = false;
			reply(ex, 200, nodeAnswers() ? "Command executed successfully" : "Server did not start");
			return;
		case "stop":
			stopped = true;
			reply(ex, 200, "Command executed successfully");
			return;
		default:
			reply(ex, 400, "Unknown command " + command);
		}
	}

	void upgrade(HttpExchange ex) throws IOException {
		String correlationId = ex.getRequestHeaders().getFirst("X-CORRELATION-ID");
		JSONObject pkg = body(ex);
		if (correlationId == null || !pkg.has("packageName")) {
			reply(ex, 400, "A correlation id and a package are needed");
			return;
		}
		logs.put(correlationId, new StringBuilder());
		reply(ex, 200, "Upgrade request accepted");
		new Thread(() -> install(correlationId, pkg)).start();
	}

	private void install(String correlationId, JSONObject pkg) {
		String name = pkg.getString("packageName");
		report(correlationId, "CDAI001I", "Upgrade to " + pkg.optString("packageVersion") + " started with package " + name);
		File file = new File(packages, name);
		if (file.isFile()) {
			report(correlationId, "CDAI002I", "Package " + name + " (" + file.length() + " bytes) installed");
		} else {
			report(correlationId, "CDAI003E", "Package " + name + " not found in " + packages);
		}
	}

	private void report(String correlationId, String messageId, String details) {
		String occurred = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		logs.get(correlationId).append(occurred).append(' ').append(messageId).append(' ').append(details).append('\n');
		JSONObject event = new JSONObject().put("event", "Server status").put("eventType", "UPGRADE")
				.put("messageId", messageId).put("messageDetails", details).put("correlationId", correlationId)
				.put("occurred", occurred).put("nodeName", nodeName).put("agentPort", port)
				.put("agentServerIpAddress", address);
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(receiverUrl).openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setDoOutput(true);
			try (OutputStream out = con.getOutputStream()) {
				out.write(event.toString().getBytes(StandardCharsets.UTF_8));
			}
			System.out.println(messageId + " " + details + ": receiver answered " + con.getResponseCode());
		} catch (IOException e) {
			System.out.println(messageId + " " + details + ": receiver not reached, " + e);
		}
	}

	void logs(HttpExchange ex) throws IOException {
		StringBuilder log = logs.get(String.valueOf(ex.getRequestHeaders().getFirst("X-CORRELATION-ID")));
		if (log == null) {
			reply(ex, 404, "No upgrade for this correlation id");
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(log.toString().getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("fileExtension", ".gz");
		reply(ex, 200, bytes.toByteArray());
	}
}

// Stand-in for a Connect:Direct Web Services server (the maker's, served by no registry): the two HTTPS calls
// that utility.CCDServerExportImport makes. POST /api/auth/login takes {userId, password} and signs the user of
// its settings on: the XSRF-TOKEN cookie and {"data":{"bearerString":...}}, else 401 with a message. POST
// /server/list/export, with that token in the X-XSRF-TOKEN header and the cookie and the bearer string in
// Authorization, takes {os, passphrase, startIndex, limit} and answers its servers' node XMLs (one file a server
// in its servers folder) of the operating systems asked for, each password encrypted with the passphrase:
// {"data":[{"serverName","properties"}],"totalRows":N}.
package com.obbenor.cd.ws;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.sdk.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInWebServices {
	private final Properties settings = new Properties();
	private final File dir;
	private final Set<String> sessions = new HashSet<String>();
	private HttpsServer server;

	public StandInWebServices(File settingsFile) throws IOException {
		try (InputStream in = new FileInputStream(settingsFile)) {
			settings.load(in);
		}
		dir = settingsFile.getAbsoluteFile().getParentFile();
	}

	/** Listens on 127.0.0.1 at the port (0: a free one). */
	public void start(int port) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] storePassword = settings.getProperty("keystore.password").toCharArray();
		try (InputStream in = new FileInputStream(new File(dir, settings.getProperty("keystore")))) {
			keys.load(in, storePassword);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, storePassword);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/api/auth/login", this::login);
		server.createContext("/server/list/export", this::export);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void login(HttpExchange x) throws IOException {
		JSONObject in = new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!settings.getProperty("user").equals(in.optString("userId")) || !settings.getProperty("password").equals(in.optString("password"))) {
			answer(x, 401, new JSONObject().put("message", "Invalid user ID or password."));
			return;
		}
		String token = UUID.randomUUID().toString();
		synchronized (sessions) {
			sessions.add(token);
		}
		x.getResponseHeaders().add("Set-Cookie", "XSRF-TOKEN=" + token + "; Path=/; Secure");
		answer(x, 200, new JSONObject().put("data", new JSONObject().put("bearerString", "Bearer " + token)));
	}

	private void export(HttpExchange x) throws IOException {
		String token = x.getRequestHeaders().getFirst("X-XSRF-TOKEN");
		String cookie = x.getRequestHeaders().getFirst("Cookie");
		boolean signedOn;
		synchronized (sessions) {
			signedOn = token != null && sessions.contains(token);
		}
		if (!signedOn || !("XSRF-TOKEN=" + token).equals(cookie) || !("Bearer " + token).equals(x.getRequestHeaders().getFirst("Authorization"))) {
			answer(x, 403, new JSONObject().put("message", "Not signed on."));
			return;
		}
		JSONObject in = new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JSONArray os = in.optJSONArray("os");
		int start = in.optInt("startIndex", 1);
		long limit = in.optLong("limit", Long.MAX_VALUE);
		File[] files = new File(dir, settings.getProperty("servers")).listFiles((d, name) -> name.endsWith(".xml"));
		Arrays.sort(files);
		JSONArray data = new JSONArray();
		int n = 0;
		try {
			for (File f : files) {
				String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				if (os != null && !os.toList().contains(XMLUtil.extractElement("systemOS", xml))) continue;
				if (++n < start || data.length() >= limit) continue;
				String password = XMLUtil.extractElement("password", xml);
				if (password != null) {
					xml = XMLUtil.changeElement(xml, "password", SecurityUtils.encryptData(in.getString("passphrase"), password.toCharArray()));
				}
				data.put(new JSONObject().put("serverName", XMLUtil.extractElement("serviceId", xml)).put("properties", xml));
			}
		} catch (Exception e) {
			answer(x, 500, new JSONObject().put("message", e.toString()));
			return;
		}
		answer(x, 200, new JSONObject().put("data", data).put("totalRows", n));
	}

	private static void answer(HttpExchange x, int status, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().add("Content-Type", "application/json");
		x.sendResponseHeaders(status, bytes.length);
		x.getResponseBody().write(bytes);
		x.close();
	}

	/** Starts the server of the settings file (args[0]) at its port, or at args[1]. */
	public static void main(String[] args) throws Exception {
		StandInWebServices ws = new StandInWebServices(new File(args.length > 0 ? args[0] : "stubs/cdws/cdws.properties"));
		ws.start(args.length > 1 ? Integer.parseInt(args[1]) : Integer.parseInt(ws.settings.getProperty("port", "0")));
		System.out.println("Stand-in Connect:Direct Web Services listening on https://127.0.0.1:" + ws.getPort());
	}
}

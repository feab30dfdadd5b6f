// Stand-in for the event receiver of the Director's web application, which is not part of this code base:
// POST /osa/events/post takes an install agent's event (JSON) and stores it as a CC_UNPROCESSED_EVENT row of
// the server that the event's nodeName names, where the engine's OSAUnprocessedEventMonitor reads it.
package ccdweb.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.json.JSONObject;

public class EventReceiver {

	private final String url;
	private final String user;
	private final String password;

	EventReceiver(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/** ADDRESS:PORT JDBC_URL USER PASSWORD */
	public static void main(String[] args) throws Exception {
		String address = args[0].substring(0, args[0].lastIndexOf(':'));
		int port = Integer.parseInt(args[0].substring(args[0].lastIndexOf(':') + 1));
		HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
		server.createContext("/osa/events/post", new EventReceiver(args[1], args[2], args[3])::post);
		server.start();
		System.out.println("Event receiver stand-in listening on http://" + args[0] + "/osa/events/post");
	}

	void post(HttpExchange ex) throws IOException {
		int code;
		String message;
		try {
			String event = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			long eventId = store(new JSONObject(event).optString("nodeName"), event);
			code = eventId > 0 ? 200 : 404;
			message = eventId > 0 ? "Event " + eventId + " stored" : "No server of this nodeName";
		} catch (Exception e) {
			code = 400;
			message = e.toString();
		}
		byte[] body = new JSONObject().put("message", message).toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized long store(String nodeName, String event) throws Exception {
		try (Connection con = DriverManager.getConnection(url, user, password)) {
			long serverId;
			try (PreparedStatement st = con.prepareStatement("SELECT SERVER_ID FROM CC_SERVER WHERE NAME = ?")) {
				st.setString(1, nodeName);
				try (ResultSet rs = st.executeQuery()) {
					if (!rs.next()) {
						return 0;
					}
					serverId = rs.getLong(1);
				}
			}
			long eventId;
			try (PreparedStatement st = con.prepareStatement("SELECT COALESCE(MAX(EVENT_ID), 0) + 1 FROM CC_UNPROCESSED_EVENT");
					ResultSet rs = st.executeQuery()) {
				rs.next();
				eventId = Math.max(rs.getLong(1), System.currentTimeMillis());
			}
			try (PreparedStatement st = con.prepareStatement(
					"INSERT INTO CC_UNPROCESSED_EVENT (EVENT_ID, EVENT, SERVER_ID, CREATION_DATE, SERIAL_NUM) VALUES (?, ?, ?, ?, ?)")) {
				st.setLong(1, eventId);
				st.setString(2, event);
				st.setLong(3, serverId);
				st.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
				st.setLong(5, eventId);
				st.executeUpdate();
			}
			return eventId;
		}
	}
}

// Stand-in for a Connect:Express server (a file-transfer server of the maker's that no registry
// serves), for the SDK stand-in com.obbenor.cx.sdk.CxServer to connect to. It listens on a port of
// 127.0.0.1, accepts the one user and password of its data file, and answers from that file's
// server configuration, GMT offset, statistics records and activity list. Purge, restart and
// interrupt change the activity list in memory only. Protocol: see com.obbenor.cx.sdk.CxServer.
//
// Start: java -cp "target/classes:target/lib/*" com.obbenor.cx.sdk.node.StandInCxNode stubs/cxnode/cx-data.txt [PORT]
package com.obbenor.cx.sdk.node;

import com.obbenor.cx.sdk.CxStatistics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandInCxNode {
	/** user, password, os, gmtOffset and config of the data file. */
	private final Map<String, String> settings = new HashMap<String, String>();
	/** The statistics records, oldest first (RDA, yyyy/MM/ddHH:mm:ss in GMT, sorts as text). */
	private final List<String> statistics = new ArrayList<String>();
	private final List<String> activity = new ArrayList<String>();
	private ServerSocket server;

	public StandInCxNode(File dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			int eq = line.indexOf('=');
			if (line.startsWith("#") || eq < 0) continue;
			String type = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
			if (type.equals("stat")) statistics.add(value);
			else if (type.equals("activity")) activity.add(value);
			else settings.put(type, value);
		}
		statistics.sort((a, b) -> value(a, "RDA").compareTo(value(b, "RDA")));
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: StandInCxNode <data file> [port]");
			System.exit(2);
		}
		StandInCxNode node = new StandInCxNode(new File(args[0]));
		node.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Stand-in Connect:Express server " + value(node.settings.get("config"), "DPCI") + " listening on 127.0.0.1:"
				+ node.getPort());
	}

	/** Listens on the port given (0: any free port) and serves each connection on its own thread. */
	public void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread t = new Thread(() -> serve(s), "cxnode-session");
					t.setDaemon(true);
					t.start();
				} catch (IOException x) {
					// closed by stop
				}
			}
		}, "cxnode-listener");
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try (Socket s = socket;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
			boolean signedOn = false;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] words = line.trim().split(" ", 3);
				List<String> answer = new ArrayList<String>();
				String error;
				if (words[0].equals("LOGON")) {
					signedOn = words.length == 3 && words[1].equals(settings.get("user")) && words[2].equals(settings.get("password"));
					error = signedOn ? null : "CXLG001E User ID or password is not valid.";
					answer.add("OS=" + settings.get("os"));
				} else if (!signedOn) {
					error = "CXLG002E Not signed on.";
				} else if (words[0].equals("LOGOFF")) {
					out.write(".\n");
					out.flush();
					return;
				} else {
					error = command(words, answer);
				}
				if (error != null) {
					out.write("ERR " + error + "\n");
				} else {
					for (String r : answer) out.write(r + "\n");
					out.write(".\n");
				}
				out.flush();
				if (error != null && words[0].equals("LOGON")) return;
			}
		} catch (IOException x) {
			// the client went away
		}
	}

	/** Runs one request of a signed-on client, adding the answer's records; the refusal's "mid text", else null. */
	synchronized String command(String[] words, List<String> answer) {
		String arg = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "CONFIG":
			answer.add(settings.get("config"));
			return null;
		case "GMTOFFSET":
			answer.add("GMTO=" + settings.get("gmtOffset"));
			return null;
		case "STATISTICS":
			String from = words.length > 2 ? words[2] : "*";
			for (String r : statistics)
				if (answer.size() < Integer.parseInt(arg) && (from.equals("*") || value(r, "RDA").compareTo(from) >= 0)) answer.add(r);
			return null;
		case "ACTIVITY":
			for (String r : activity)
				if (arg.equals("*") || value(r, "REQN").equals(arg)) answer.add(r);
			return null;
		case "ACTIVE":
		case "PURGE":
		case "RESTART":
		case "INTERRUPT":
			for (Iterator<String> i = activity.iterator(); i.hasNext();) {
				String r = i.next();
				if (!value(r, "REQN").equals(arg)) continue;
				if (words[0].equals("ACTIVE")) {
					if (!value(r, "STAT").equals("C")) return "CXAC002E Request " + arg + " is not in progress.";
					answer.add("FBYT=" + value(r, "FBYT") + ",FSIZ=" + value(r, "FSIZ"));
				} else if (words[0].equals("PURGE")) {
					i.remove();
				} else {
					activity.set(activity.indexOf(r), r.replace("STAT=" + value(r, "STAT"), "STAT=" + (words[0].equals("RESTART") ? "A" : "I")));
				}
				return null;
			}
			return "CXAC001E Request " + arg + " not found.";
		default:
			return "CXRQ001E Request not known to this server: " + words[0];
		}
	}

	private static String value(String record, String key) {
		return new CxStatistics(record).getKeyValue(key);
	}
}

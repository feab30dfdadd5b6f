// Stand-in for an IBM i system with Connect:Direct for OS/400 installed (an outside system that cannot be had), for
// the JTOpen stand-in com.ibm.as400.access to connect to. It listens on a port of this machine (loopback), signs on
// one user and password from its settings (stubs/os400/system.properties), runs the CL commands that Control Center
// sends (ALCOBJ and DLCOBJ of the C:D library's PMGR_Q, which C:D holds while it is active; CDVER; SBMJOB of ENDCD,
// which ends C:D), answers system values and lists the members of a file. The C:D library's files are the tables of
// an in-memory Derby database that it fills from its data file (stubs/os400/system-data.sql), served to the
// JDBC stand-in by the Derby network server on a port of its own; a member M of file F is the table F_M.
//
// Protocol: one request a line, fields separated by tabs; the first request is "SIGNON user password". Each answer
// is a status line ("+", or "-" for a refusal or a failed command, then a tab and a text), its lines and a "." line.
// Requests: "CMD command" (lines "MSG id text"), "SYSVAL name" (the value as status text), "LIST path" (the names)
// and "DATABASE" (the JDBC URL of the database as status text).
//
// Start: java -cp "target/classes:target/lib/*" com.ibm.as400.standin.StandInSystem stubs/os400/system.properties [PORT]
package com.ibm.as400.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.derby.drda.NetworkServerControl;

public class StandInSystem {
	private static final AtomicInteger DATABASES = new AtomicInteger();
	private static final Pattern OBJECT = Pattern.compile("OBJ\\(\\((\\w+)/(\\w+)\\s", Pattern.CASE_INSENSITIVE);
	private static final Pattern MEMBERS = Pattern.compile("/QSYS\\.LIB/(\\w+)\\.LIB/(\\w+)\\.FILE", Pattern.CASE_INSENSITIVE);

	private final Properties settings = new Properties();
	private final String library;
	private final String database;
	private final Connection db;
	/** Whether Connect:Direct is active, so holds its PMGR_Q. */
	private volatile boolean active;
	private ServerSocket server;
	private NetworkServerControl databaseServer;
	private int databasePort;

	public StandInSystem(File settingsFile) throws IOException, SQLException {
		try (FileInputStream in = new FileInputStream(settingsFile)) {
			settings.load(in);
		}
		library = settings.getProperty("library").toUpperCase();
		active = Boolean.parseBoolean(settings.getProperty("cd.active", "true"));
		database = "memory:os400" + DATABASES.incrementAndGet();
		db = DriverManager.getConnection("jdbc:derby:" + database + ";create=true");
		try (Statement s = db.createStatement()) {
			s.executeUpdate("CREATE SCHEMA " + library);
			s.executeUpdate("SET SCHEMA " + library);
			File data = new File(settingsFile.getAbsoluteFile().getParentFile(), settings.getProperty("data", "system-data.sql"));
			for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("--")) s.executeUpdate(line.endsWith(";") ? line.substring(0, line.length() - 1) : line);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: StandInSystem <settings file> [port]");
			System.exit(2);
		}
		StandInSystem system = new StandInSystem(new File(args[0]));
		system.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Stand-in IBM i system " + system.settings.getProperty("system.name") + " listening on port " + system.getPort()
				+ " (system name localhost:" + system.getPort() + "), library " + system.library);
	}

	/** Listens on the port given (0: any free port) and serves each connection on its own thread; starts the database server. */
	public void start(int port) throws Exception {
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			databasePort = free.getLocalPort();
		}
		databaseServer = new NetworkServerControl(InetAddress.getLoopbackAddress(), databasePort);
		databaseServer.start(null);
		for (int i = 0;; i++) {
			try {
				databaseServer.ping();
				break;
			} catch (Exception e) {
				if (i == 100) throw e;
				Thread.sleep(100);
			}
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread t = new Thread(() -> serve(s), "os400-session");
					t.setDaemon(true);
					t.start();
				} catch (IOException x) {
					// closed by stop
				}
			}
		}, "os400-listener");
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws Exception {
		if (!server.isClosed()) {
			server.close();
			databaseServer.shutdown();
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
			String[] signon = String.valueOf(in.readLine()).split("\t", -1);
			boolean ok = signon.length == 3 && "SIGNON".equals(signon[0]) && signon[1].equalsIgnoreCase(settings.getProperty("user"))
					&& signon[2].equals(settings.getProperty("password"));
			out.write(ok ? "+\tsigned on\n.\n" : "-\tCPF22E2 Password not correct for user profile " + (signon.length > 1 ? signon[1] : "") + ".\n.\n");
			out.flush();
			if (!ok) return;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] request = line.split("\t", 2);
				List<String> answer = new ArrayList<String>();
				try {
					answer(request[0], request.length > 1 ? request[1] : "", answer);
				} catch (SQLException e) {
					answer.add(0, "-\t" + e.getMessage());
				}
				for (String r : answer) out.write(r + "\n");
				out.write(".\n");
				out.flush();
			}
		} catch (IOException x) {
			// the client went away
		}
	}

	private void answer(String request, String argument, List<String> answer) throws SQLException {
		if ("CMD".equals(request)) {
			List<String> messages = new ArrayList<String>();
			answer.add((command(argument.trim(), messages) ? "+\t" : "-\t") + argument);
			for (String m : messages) answer.add("MSG\t" + m);
		} else if ("SYSVAL".equals(request)) {
			String value = settings.getProperty("system.value." + argument);
			answer.add(value == null ? "-\tCPF1028 System value " + argument + " not valid." : "+\t" + value);
		} else if ("LIST".equals(request)) {
			members(argument, answer);
		} else if ("DATABASE".equals(request)) {
			answer.add("+\tjdbc:derby://127.0.0.1:" + databasePort + "/" + database);
		} else {
			answer.add("-\tunknown request " + request);
		}
	}

	/** Runs a CL command: adds its messages ("id\ttext") and tells whether it completed. */
	private boolean command(String command, List<String> messages) {
		String name = command.split("\\s")[0].toUpperCase();
		Matcher object = OBJECT.matcher(command);
		if (("ALCOBJ".equals(name) || "DLCOBJ".equals(name)) && object.find()) {
			if (!object.group(1).equalsIgnoreCase(library)) {
				messages.add("CPF9810\tLibrary " + object.group(1).toUpperCase() + " not found.");
				messages.add("CPF1085\tObjects not allocated.");
				return false;
			}
			if ("ALCOBJ".equals(name) && active && "PMGR_Q".equalsIgnoreCase(object.group(2))) {
				messages.add("CPF1002\tCannot allocate object " + object.group(2).toUpperCase() + " in library " + library + ".");
				messages.add("CPF1085\tObjects not allocated.");
				return false;
			}
			return true;
		}
		if ("CDVER".equals(name)) {
			messages.add("CDV0001\tVersion " + settings.getProperty("cd.version"));
			return true;
		}
		if ("SBMJOB".equals(name) && command.toUpperCase().startsWith("SBMJOB CMD(ENDCD ")) {
			active = false;
			messages.add("CPC1221\tJob ENDCD submitted to job queue CDJOBQ in library " + library + ".");
			System.out.println("Connect:Direct ended: " + command);
			return true;
		}
		messages.add("CPD0030\tCommand " + name + " in library *LIBL not found.");
		messages.add("CPF0006\tErrors occurred in command.");
		return false;
	}

	/** The members of a database file of the library, e.g. /QSYS.LIB/CDLIB.LIB/CDSTATFILE.FILE: its tables FILE_MEMBER. */
	private void members(String path, List<String> answer) throws SQLException {
		Matcher file = MEMBERS.matcher(path);
		if (!file.matches() || !file.group(1).equalsIgnoreCase(library)) {
			answer.add("-\tCPFA0A9 Object not found. Object is " + path + ".");
			return;
		}
		String prefix = file.group(2).toUpperCase() + "_";
		List<String> names = new ArrayList<String>();
		try (ResultSet rs = db.getMetaData().getTables(null, library, null, new String[] { "TABLE" })) {
			while (rs.next()) {
				String table = rs.getString("TABLE_NAME");
				if (table.startsWith(prefix)) names.add(table.substring(prefix.length()) + ".MBR");
			}
		}
		Collections.sort(names);
		answer.add("+\t" + names.size() + " members");
		answer.addAll(names);
	}
}

// Stand-in for a Connect:Direct node (a file-transfer server of the maker's that no registry
// serves), for the SDK stand-in com.obbenor.cd.sdk.Node to connect to. It listens on a port of
// this machine, takes one user and password from its settings, and keeps its processes, statistics
// records, netmap, users, proxies, initparms and Secure+ records as KQV records, one a line, in a
// data file, which the commands filter and change; submit reads the process file that it names, under the
// settings file's folder. Protocol: see com.obbenor.cd.sdk.Node.
//
// Start: java -cp "target/classes:target/lib/*" com.obbenor.cd.sdk.node.StandInNode stubs/cdnode/node.properties
package com.obbenor.cd.sdk.node;

import com.obbenor.cd.sdk.Encr;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInNode {
	private static final String STDL_FORMAT = "yyyyMMdd HHmmssSSS";
	private static final Pattern PROCESS_STATEMENT = Pattern.compile("^\\s*(\\S+)\\s+PROCESS\\b", Pattern.CASE_INSENSITIVE);
	private static final String[] COMMAND_DATE_FORMATS = { "MM/dd/yyyy", "MM/dd/yy", "yyyy/MM/dd", "yyyyMMdd" };

	private final Properties settings;
	/** The folder of the settings file, under which the node's data and process files lie. */
	private final File dir;
	private final File dataFile;
	private final Properties parmKeys = new Properties();
	/** The records of the data file, in order; each a map from key to raw value, with "BEGN" first. */
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private ServerSocket server;
	/** The node's time zone, TZDI seconds east of GMT: its records' times and startt/stopt are in it. */
	private final TimeZone zone;

	public StandInNode(File settingsFile) throws IOException {
		settings = new Properties();
		try (FileInputStream in = new FileInputStream(settingsFile)) {
			settings.load(in);
		}
		dir = settingsFile.getAbsoluteFile().getParentFile();
		dataFile = new File(dir, settings.getProperty("data", "node-data.txt"));
		zone = new SimpleTimeZone(Integer.parseInt(settings.getProperty("tzdi", "0").trim()) * 1000, "TZDI");
		try (FileInputStream in = new FileInputStream(new File(dir, settings.getProperty("parm.keys", "parm-keys.properties")))) {
			parmKeys.load(in);
		}
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#")) records.add(parse(line));
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: StandInNode <settings file>");
			System.exit(2);
		}
		StandInNode node = new StandInNode(new File(args[0]));
		node.start(Integer.parseInt(node.settings.getProperty("port", "1363")));
		System.out.println("Stand-in Connect:Direct node " + node.settings.getProperty("node.name") + " listening on port "
				+ node.getPort());
	}

	/** Listens on the port given (0: any free port) and serves each connection on its own thread. */
	public void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread t = new Thread(() -> serve(s), "cdnode-session");
					t.setDaemon(true);
					t.start();
				} catch (IOException x) {
					// closed by stop
				}
			}
		}, "cdnode-listener");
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
			String first = in.readLine();
			if (first == null) return;
			boolean ok = signon(first, out);
			out.flush();
			if (!ok) return;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				List<String> answer = new ArrayList<String>();
				boolean stopNode = command(line.trim(), answer);
				for (String r : answer) out.write(r + "\n");
				out.write(".\n");
				out.flush();
				if (stopNode) {
					stop();
					return;
				}
			}
		} catch (IOException x) {
			// the client went away
		}
	}

	private boolean signon(String line, Writer out) throws IOException {
		Map<String, String> sinf;
		try {
			sinf = parse(line);
		} catch (IOException x) {
			sinf = new LinkedHashMap<String, String>();
		}
		boolean ok = "SINF".equals(sinf.get("BEGN")) && settings.getProperty("user", "").equals(sinf.get("USID"))
				&& settings.getProperty("password", "").equals(sinf.get("PWD"));
		if (!ok) {
			out.write(done("SINF", "XCMG000E", 8, "User ID or password is not valid.") + "\n.\n");
			return false;
		}
		out.write("BEGN=SINF|VERS=" + settings.getProperty("version", "4600") + "|OSTY=" + settings.getProperty("osty", "3")
				+ "|LNNM=" + settings.getProperty("node.name", "CDNODE") + "|SVNM=" + InetAddress.getLoopbackAddress().getHostName()
				+ "|PORT=" + getPort() + "|TZDI=" + settings.getProperty("tzdi", "0") + "|CSPV="
				+ settings.getProperty("secureplus.version", "1") + "|PLEX=N|APKS=FALSE|APKY=FALSE|FASP=FALSE|CCOD=0|MSGI=XCMG001I"
				+ "|MSST=Sign-on is complete.|END =SINF|\n.\n");
		return true;
	}

	// ------------------------------------------------------------------ commands

	/** Runs one command, adding the answer records to answer; true when the node is to stop. */
	synchronized boolean command(String text, List<String> answer) {
		Map<String, String> parms = new LinkedHashMap<String, String>();
		List<String> words = new ArrayList<String>();
		try {
			tokenize(text, words, parms);
		} catch (IllegalArgumentException x) {
			answer.add(done("PARS", "PARS001E", 8, x.getMessage()));
			return false;
		}
		String verb = words.isEmpty() ? "" : words.get(0).toLowerCase(Locale.US);
		String object = words.size() > 1 ? words.get(1).toLowerCase(Locale.US) : "";
		try {
			if (verb.equals("select") || verb.equals("sel")) select(object, parms, answer);
			else if (verb.equals("submit")) submit(parms, answer);
			else if (verb.equals("stop")) {
				answer.add(done("STOP", "LCCC012I", 0, "Stop command is complete."));
				return true;
			} else if ((verb.equals("change") || verb.equals("delete") || verb.equals("flush")) && object.startsWith("proc"))
				changeProcess(verb, parms, answer);
			else if ((verb.equals("change") || verb.equals("add") || verb.equals("delete")) && isConfigObject(object, parms))
				changeConfig(verb, object, parms, answer);
			else if (object.equals("apkey")) // no licence key is taken or confirmed here
				throw new CommandException("APKY", "LAPK001E", "This node accepts no licence key.");
			else if (verb.equals("validate") && object.equals("s+parmfile")) {
				answer.add("BEGN=SPPF|RESP=\"" + count("SPND") + " Secure+ nodes, " + count("SPCT")
						+ " certificates; parameter file is valid\"|END =SPPF|");
				answer.add(done("SPPF", "SPCL000I", 0, "Validate command is complete."));
			} else {
				answer.add(done("PARS", "PARS002E", 8, "Command not known to this node: " + text));
			}
		} catch (CommandException x) {
			answer.clear();
			answer.add(done(x.type, x.msgId, 8, x.getMessage()));
		}
		return false;
	}

	private void select(String object, Map<String, String> parms, List<String> answer) throws CommandException {
		if (object.startsWith("stat")) {
			selectStatistics(parms, answer);
		} else if (object.startsWith("proc")) {
			for (Map<String, String> r : of("SRSP"))
				if (matches(r, "PNUM", parms.get("pnumber")) && matches(r, "PNAM", parms.get("pname"))
						&& matches(r, "QUEU", parms.get("queue")) && matches(r, "SNOD", parms.get("snode")))
					answer.add(format(r));
			answer.add(done("SRSP", "LCCC008I", 0, "Select process command is complete."));
		} else if (object.equals("netmap")) {
			String type = parms.containsKey("type") ? parms.get("type").toLowerCase(Locale.US) : "node";
			String kqvType = type.equals("path") ? "PATH" : type.equals("mode") ? "MODE" : "NODE";
			for (Map<String, String> r : of(kqvType))
				if (matches(r, "NAME", parms.get("name"))) answer.add(format(r));
			answer.add(done("SLNM", "LCCC019I", 0, "Select Netmap command is complete."));
		} else if (object.equals("userauth")) {
			for (Map<String, String> r : of("SFAR"))
				if (matches(r, "USER", parms.get("userid"))) answer.add(format(r));
			answer.add(done("SFAR", "LCCC022I", 0, "Select userauth command is complete."));
		} else if (object.startsWith("prox")) {
			for (Map<String, String> r : of("PROX"))
				if (matches(r, "NAME", parms.get("name"))) answer.add(format(r));
			answer.add(done("PROX", "LCCC023I", 0, "Select proxies command is complete."));
		} else if (object.equals("initparms")) {
			for (Map<String, String> r : of("SIPR")) answer.add(format(r));
			answer.add(done("SLIP", "LCCC018I", 0, "Select initparms command is complete."));
		} else if (object.equals("transtable")) {
			for (Map<String, String> r : of("XLAT"))
				if (matches(r, "NAME", parms.get("name"))) answer.add(format(r));
			answer.add(done("XLAT", "LCCC024I", 0, "Select transtable command is complete."));
		} else if (object.equals("s+node")) {
			for (Map<String, String> r : of("SPND"))
				if (matches(r, "NAME", parms.get("nodename"))) answer.add(format(r));
			answer.add(done("SPND", "SPCL001I", 0, "Select s+node command is complete."));
		} else if (object.equals("s+ciphersuites")) {
			for (Map<String, String> r : of("SPCI"))
				if (matches(r, "PROT", parms.get("protocol"))) answer.add(format(r));
			answer.add(done("SPCI", "SPCL002I", 0, "Select s+ciphersuites command is complete."));
		} else if (object.startsWith("s+") && object.endsWith("cert")) {
			for (Map<String, String> r : of("SPCT"))
				if (matches(r, "LABL", parms.get("label"))) answer.add(format(r));
			answer.add(done("SPCT", "SPCL003I", 0, "Select certificate command is complete."));
		} else {
			throw new CommandException("PARS", "PARS003E", "Nothing to select named " + object);
		}
	}

	/** select statistics: recids, startt, stopt, pnumber, pname, snode and limit filter the records. */
	private void selectStatistics(Map<String, String> parms, List<String> answer) throws CommandException {
		List<String> recids = list(parms.get("recids"));
		for (String id : recids)
			if (!id.matches("[A-Za-z0-9]{2,4}")) throw new CommandException("STRS", "SCBP076I", "Record id not valid: " + id);
		Date start = commandDate(parms.get("startt"), false);
		Date stop = commandDate(parms.get("stopt"), true);
		int limit = parms.containsKey("limit") ? Integer.parseInt(parms.get("limit").trim()) : Integer.MAX_VALUE;
		int n = 0;
		for (Map<String, String> r : of("STRS")) {
			if (n >= limit) break;
			if (!recids.isEmpty() && !containsIgnoreCase(recids, r.get("RCID"))) continue;
			Date logged = recordDate(r.get("STDL"));
			if (start != null && (logged == null || logged.before(start))) continue;
			if (stop != null && (logged == null || logged.after(stop))) continue;
			if (!matches(r, "PNUM", parms.get("pnumber")) || !matches(r, "PNAM", parms.get("pname"))
					|| !matches(r, "SNOD", parms.get("snode")))
				continue;
			answer.add(format(r));
			n++;
		}
		answer.add(done("STRS", "LCCC010I", 0, "Select statistics command is complete."));
	}

	/**
	 * submit: queues a new process (pname, else the label of the PROCESS statement of its file, a path under this node's
	 * folder; snode, hold) and logs its submission. A process file that is missing or holds no PROCESS statement is refused.
	 */
	private void submit(Map<String, String> parms, List<String> answer) throws CommandException {
		int pnum = 0;
		for (Map<String, String> r : records)
			if (r.containsKey("PNUM")) pnum = Math.max(pnum, parseInt(r.get("PNUM")));
		pnum++;
		String pname = parms.get("pname");
		if (parms.get("file") != null) {
			String file = unquote(parms.get("file"));
			String label = processName(new File(dir, file));
			if (label == null) throw new CommandException("SUBM", "LSMI005E", "Process file " + file + " not found or holds no PROCESS statement.");
			if (pname == null) pname = label;
		}
		if (pname == null) pname = "PROC" + pnum;
		pname = pname.length() > 8 ? pname.substring(0, 8).toUpperCase(Locale.US) : pname.toUpperCase(Locale.US);
		String local = settings.getProperty("node.name", "CDNODE");
		String user = settings.getProperty("user", "");
		String snode = parms.containsKey("snode") ? parms.get("snode") : local;
		String now = dateFormat(STDL_FORMAT).format(new Date());
		boolean hold = "yes".equalsIgnoreCase(parms.get("hold"));
		Map<String, String> proc = parseOwn("BEGN=SRSP|PNAM=" + pname + "|PNUM=" + pnum + "|SBND=" + local + "|SBID=" + user
				+ "|SNOD=" + snode + "|PNOD=" + local + "|QUEU=" + (hold ? "HOLD" : "WAIT") + "|STAT=" + (hold ? "HI" : "WC")
				+ "|CLAS=1|PRTY=" + value(parms, "prty", "10") + "|STDL=" + now + "|END =SRSP|");
		records.add(proc);
		records.add(parseOwn("BEGN=STRS|PNAM=" + pname + "|PNUM=" + pnum + "|SUBI=" + user + "@" + local + "|SBID=" + user
				+ "|SBND=" + local + "|SNOD=" + snode + "|PNOD=" + local + "|RCID=SUBP|RCCT=CAPR|CCOD=0|MSGI=LSMI004I"
				+ "|MSST=Process submitted.|STDL=" + now + "|END =STRS|"));
		save();
		answer.add(format(proc));
		answer.add(done("SUBM", "LSMI004I", 0, "Process " + pname + " (" + pnum + ") submitted."));
	}

	/** The label of the file's PROCESS statement ("NAME PROCESS ..."), or null when the file is missing or holds none. */
	private static String processName(File processFile) {
		try {
			for (String line : Files.readAllLines(processFile.toPath(), StandardCharsets.UTF_8)) {
				Matcher m = PROCESS_STATEMENT.matcher(line);
				if (m.find()) return m.group(1);
			}
		} catch (IOException x) {
			// no such file: refused by the caller
		}
		return null;
	}

	/** change process (hold=, class=, prty=, snode=), delete process (hold=yes suspends), flush process. */
	private void changeProcess(String verb, Map<String, String> parms, List<String> answer) throws CommandException {
		String pnumber = parms.get("pnumber"), pname = parms.get("pname");
		if (pnumber == null && pname == null) throw new CommandException("PARS", "PARS004E", "pnumber or pname is required");
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : of("SRSP"))
			if (matches(r, "PNUM", pnumber) && matches(r, "PNAM", pname)) hits.add(r);
		if (hits.isEmpty()) throw new CommandException("SRSP", "LCCC009E", "No process matches.");
		for (Map<String, String> r : hits) {
			if (verb.equals("change")) {
				if (parms.containsKey("hold")) {
					boolean hold = !"no".equalsIgnoreCase(parms.get("hold"));
					r.put("QUEU", hold ? "HOLD" : "WAIT");
					r.put("STAT", hold ? "HI" : "WC");
				}
				if (parms.containsKey("class")) r.put("CLAS", parms.get("class"));
				if (parms.containsKey("prty")) r.put("PRTY", parms.get("prty"));
				if (parms.containsKey("snode")) r.put("SNOD", parms.get("snode"));
			} else if (verb.equals("delete") && "yes".equalsIgnoreCase(parms.get("hold"))) {
				r.put("QUEU", "HOLD");
				r.put("STAT", "HS");
			} else {
				records.remove(r);
			}
		}
		save();
		answer.add(done("SRSP", "LCCC011I", 0, hits.size() + " process(es) " + verb + "d."));
	}

	private static final String[][] CONFIG = { { "netmap", "NODE", "name" }, { "userauth", "SFAR", "userid" },
			{ "proxies", "PROX", "name" }, { "initparms", "SIPR", "" }, { "transtable", "XLAT", "name" },
			{ "s+node", "SPND", "nodename" }, { "s+alias", "SPND", "nodename" }, { "s+keycert", "SPCT", "label" },
			{ "s+trustedcert", "SPCT", "label" } };

	private boolean isConfigObject(String object, Map<String, String> parms) {
		return config(object, parms) != null;
	}

	private String[] config(String object, Map<String, String> parms) {
		for (String[] c : CONFIG) {
			if (!c[0].equals(object)) continue;
			if (object.equals("netmap")) {
				String type = parms.containsKey("type") ? parms.get("type").toLowerCase(Locale.US) : "node";
				return new String[] { type, type.equals("path") ? "PATH" : type.equals("mode") ? "MODE" : "NODE", "name" };
			}
			return c;
		}
		return null;
	}

	/** change (insert or update), add or delete of a netmap entry, user, proxy, table or Secure+ record. */
	private void changeConfig(String verb, String object, Map<String, String> parms, List<String> answer) throws CommandException {
		String[] c = config(object, parms);
		String keyObject = object.startsWith("s+") && object.endsWith("cert") ? "s+keycert" : c[0];
		String type = c[1];
		if (type.equals("SIPR")) {
			String data = parms.containsKey("data") ? fromHex(parms.get("data")) : "";
			records.removeAll(of("SIPR"));
			data = data.replace("%", "%25").replace("\r", "%0D").replace("\n", "%0A").replace("\"", "'");
			records.add(parseOwn("BEGN=SIPR|DATA=\"" + data + "\"|END =SIPR|"));
			save();
			answer.add(done("SLIP", "LCCC018I", 0, "Initparms changed."));
			return;
		}
		String idKey = parmKeys.getProperty(keyObject + "." + c[2], c[2].toUpperCase(Locale.US));
		String id = parms.get(c[2]);
		if (id == null || id.length() == 0) throw new CommandException("PARS", "PARS005E", c[2] + " is required");
		id = unquote(id);
		Map<String, String> hit = null;
		for (Map<String, String> r : of(type))
			if (id.equalsIgnoreCase(unquote(r.get(idKey)))) hit = r;
		if (verb.equals("delete")) {
			if (hit == null) throw new CommandException(type, "LCCC025E", object + " " + id + " not found.");
			records.remove(hit);
		} else {
			if (hit == null) {
				hit = parseOwn("BEGN=" + type + "|" + idKey + "=" + id + "|END =" + type + "|");
				records.add(hit);
			}
			for (Map.Entry<String, String> p : parms.entrySet()) {
				if (p.getKey().equals("type")) continue;
				String key = parmKeys.getProperty(keyObject + "." + p.getKey(), p.getKey().toUpperCase(Locale.US));
				String v = unquote(p.getValue());
				hit.put(key, v.indexOf('|') >= 0 ? "\"" + v + "\"" : v);
			}
			// A proxy's local password is kept coded for its local user, as hexadecimal pairs.
			if (parms.containsKey("local_password") && hit.get("LUSR") != null)
				hit.put("LPWD", hex(new Encr().encrypt_pswd(unquote(hit.get("LUSR")), unquote(parms.get("local_password")).toCharArray())));
		}
		save();
		answer.add(done(type, "LCCC026I", 0, object + " " + id + " " + verb + (verb.endsWith("e") ? "d." : "ed.")));
	}

	// ------------------------------------------------------------------ data

	private List<Map<String, String>> of(String type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records)
			if (type.equals(r.get("BEGN"))) list.add(r);
		return list;
	}

	private int count(String type) {
		return of(type).size();
	}

	private void save() {
		List<String> lines = new ArrayList<String>();
		for (Map<String, String> r : records) lines.add(format(r));
		try {
			Files.write(dataFile.toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException x) {
			System.err.println("Stand-in node could not save " + dataFile + ": " + x);
		}
	}

	private static Map<String, String> parse(String line) throws IOException {
		try {
			KQVString kqv = new KQVString(line);
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("BEGN", kqv.getType());
			for (String part : splitRecord(line)) {
				int eq = part.indexOf('=');
				String key = part.substring(0, eq).trim();
				if (!key.equals("BEGN") && !key.equals("END") && !r.containsKey(key)) r.put(key, part.substring(eq + 1));
			}
			return r;
		} catch (KQVException x) {
			throw new IOException(x.getMessage());
		}
	}

	/** parse of a record this node writes itself, which is well formed. */
	private static Map<String, String> parseOwn(String line) {
		try {
			return parse(line);
		} catch (IOException x) {
			throw new IllegalStateException(x);
		}
	}

	/** The key=value parts of a record, with | inside quotes kept. */
	private static List<String> splitRecord(String line) {
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (char ch : line.toCharArray()) {
			if (ch == '"') quoted = !quoted;
			if (ch == '|' && !quoted) {
				if (sb.indexOf("=") > 0) parts.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(ch);
			}
		}
		if (sb.indexOf("=") > 0) parts.add(sb.toString());
		return parts;
	}

	private static String format(Map<String, String> r) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : r.entrySet()) {
			String key = e.getKey().length() < 4 ? (e.getKey() + "    ").substring(0, 4) : e.getKey();
			sb.append(key).append('=').append(e.getValue()).append('|');
		}
		return sb.append("END =").append(r.get("BEGN")).append('|').toString();
	}

	private static String done(String type, String msgId, int ccod, String text) {
		return "BEGN=" + type + "|MSGI=" + msgId + "|CCOD=" + ccod + "|MSST=" + text.replace('|', '/') + "|END =" + type + "|";
	}

	// ------------------------------------------------------------------ command text

	/** Splits "verb object key=value ..." where a value is a word, "quoted" or (parenthesized). */
	static void tokenize(String text, List<String> words, Map<String, String> parms) {
		int i = 0, n = text.length();
		while (i < n) {
			while (i < n && Character.isWhitespace(text.charAt(i))) i++;
			if (i >= n) break;
			int start = i;
			while (i < n && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '=') i++;
			String word = text.substring(start, i);
			int j = i;
			while (j < n && Character.isWhitespace(text.charAt(j))) j++;
			if (j < n && text.charAt(j) == '=') {
				j++;
				while (j < n && Character.isWhitespace(text.charAt(j))) j++;
				int vs = j;
				if (j < n && (text.charAt(j) == '(' || text.charAt(j) == '"')) {
					char close = text.charAt(j) == '(' ? ')' : '"';
					int depth = 0;
					boolean quoted = false;
					for (; j < n; j++) {
						char ch = text.charAt(j);
						if (ch == '"' && close == ')') quoted = !quoted;
						else if (close == '"' && ch == '"' && j > vs) break;
						else if (!quoted && ch == '(') depth++;
						else if (!quoted && ch == ')' && --depth == 0) break;
					}
					if (j >= n) throw new IllegalArgumentException("Unbalanced " + text.charAt(vs) + " in value of " + word);
					j++;
				} else {
					while (j < n && !Character.isWhitespace(text.charAt(j))) j++;
				}
				parms.put(word.toLowerCase(Locale.US), text.substring(vs, j));
				i = j;
			} else {
				if (word.length() == 0) throw new IllegalArgumentException("Value without a parameter name: " + text.substring(start));
				words.add(word);
			}
		}
	}

	/** The items of "(a, b)", "\"a, b\"" or "a". */
	private static List<String> list(String value) {
		List<String> items = new ArrayList<String>();
		if (value == null) return items;
		String v = value.trim();
		if (v.startsWith("(") && v.endsWith(")") || v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
		for (String s : v.split(",")) {
			String t = unquote(s.trim());
			if (t.length() > 0) items.add(t);
		}
		return items;
	}

	/** True when no filter is given or the record's value matches one item (* and ? are wildcards). */
	private static boolean matches(Map<String, String> r, String key, String filter) {
		List<String> items = list(filter);
		if (items.isEmpty()) return true;
		String v = unquote(r.get(key));
		if (v == null) return false;
		for (String item : items) {
			if (item.equalsIgnoreCase("*all")) return true;
			String regex = item.toLowerCase(Locale.US).replace(".", "\\.").replace("*", ".*").replace("?", ".");
			if (v.trim().toLowerCase(Locale.US).matches(regex)) return true;
		}
		return false;
	}

	private static boolean containsIgnoreCase(List<String> list, String v) {
		for (String s : list)
			if (s.equalsIgnoreCase(v)) return true;
		return false;
	}

	/** A startt/stopt value "(date[, time])"; a stop date without a time means its end. */
	private SimpleDateFormat dateFormat(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		sdf.setLenient(false);
		sdf.setTimeZone(zone);
		return sdf;
	}

	private Date commandDate(String value, boolean endOfDay) throws CommandException {
		List<String> parts = list(value);
		if (parts.isEmpty()) return null;
		String time = parts.size() > 1 ? parts.get(1) : endOfDay ? "23:59:59" : "00:00:00";
		if (time.length() == 5) time += ":00";
		for (String f : COMMAND_DATE_FORMATS) {
			try {
				Date d = dateFormat(f + " HH:mm:ss").parse(parts.get(0) + " " + time);
				return endOfDay ? new Date(d.getTime() + 999) : d;
			} catch (ParseException x) {
				// next form
			}
		}
		throw new CommandException("PARS", "PARS006E", "Not a date: " + value);
	}

	private Date recordDate(String stdl) {
		if (stdl == null) return null;
		try {
			return dateFormat(STDL_FORMAT).parse(stdl.trim());
		} catch (ParseException x) {
			return null;
		}
	}

	private static String unquote(String v) {
		if (v == null) return null;
		return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
	}

	private static String value(Map<String, String> parms, String key, String dflt) {
		return parms.containsKey(key) ? unquote(parms.get(key)) : dflt;
	}

	private static int parseInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	/** Hexadecimal pairs of the characters, the form the proxy records carry passwords in. */
	private static String hex(char[] chars) {
		StringBuilder sb = new StringBuilder();
		for (char ch : chars) sb.append(String.format("%02X", (int) ch & 0xff));
		return sb.append("00").toString();
	}

	/** The text of a data value written as four hexadecimal digits a character, else the value. */
	private static String fromHex(String value) {
		String v = unquote(value.trim());
		if (v.length() % 4 != 0 || !v.matches("[0-9a-fA-F]*")) return v;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length(); i += 4) sb.append((char) Integer.parseInt(v.substring(i, i + 4), 16));
		return sb.toString();
	}

	private static class CommandException extends Exception {
		private static final long serialVersionUID = 1L;
		final String type;
		final String msgId;

		CommandException(String type, String msgId, String text) {
			super(text);
			this.type = type;
			this.msgId = msgId;
		}
	}
}

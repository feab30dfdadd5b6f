// Stand-in for the Connect:Direct SDK's Node (com.obbenor.cd.sdk, the maker's): a signed-on
// connection to a Connect:Direct node. It speaks a plain line protocol over a socket to a node (the
// stand-in node of stubs/, com.obbenor.cd.sdk.node.StandInNode): the client sends one sign-on
// record "BEGN=SINF|USID=...|PWD =...|END =SINF|" and then one command text a line; the node
// answers each with KQV records, one a line, the last one completing the answer (MSGI, CCOD, MSST),
// and a line "." at the end; line breaks inside a value travel as %0D and %0A, and % as %25. A
// completion CCOD of 8 or more is the node's refusal: of the sign-on (LogonException), of the
// command text (type PARS, ParseException) or of the command (MsgException).
package com.obbenor.cd.sdk;

import com.obbenor.cd.sdk.parser.ParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Node {
	private static final String END_OF_ANSWER = ".";

	private final NodeParms parms;
	private final ConnectionInformation connInfo;
	private Socket socket;
	private BufferedReader in;
	private Writer out;
	private long limit;

	public Node(NodeParms parms, SCIConnectionInfo ci) throws LogonException, ConnectionException, KQVException {
		this.parms = parms;
		this.connInfo = ci;
		signon(ci.userid, ci.password);
	}

	public Node(NodeParms parms) throws LogonException, ConnectionException, KQVException {
		this(parms, new SCIConnectionInfo(parms.getNodeName(), parms.getUserid(), parms.getPassword(), parms.getProtocol(), null));
	}

	public Node(String nodeName, String userid, char[] password, String protocol)
			throws LogonException, ConnectionException, KQVException {
		this(parms(nodeName, userid, password, protocol), new SCIConnectionInfo(nodeName, userid, password, protocol, null));
	}

	private static NodeParms parms(String nodeName, String userid, char[] password, String protocol) {
		NodeParms np = new NodeParms();
		np.setNodeName(nodeName);
		np.setUserid(userid);
		np.setPassword(password);
		np.setProtocol(protocol);
		return np;
	}

	private void signon(String userid, char[] password) throws LogonException, ConnectionException, KQVException {
		String name = parms.getNodeName();
		int semi = name == null ? -1 : name.lastIndexOf(';');
		if (semi < 0) throw new ConnectionException("Node name is not host;port: " + name, null);
		try {
			socket = new Socket();
			if (parms.getPortRange() != null) bindSourcePort();
			int timeout = parms.getTimeoutSeconds() * 1000;
			socket.connect(new InetSocketAddress(name.substring(0, semi).trim(), Integer.parseInt(name.substring(semi + 1).trim())), timeout);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			List<KQVString> answer = exchange("BEGN=SINF|USID=" + userid + "|PWD =" + new String(password) + "|APNM="
					+ parms.getAppName() + "|END =SINF|", timeout);
			KQVString sinf = answer.isEmpty() ? null : answer.get(0);
			if (sinf == null || sinf.intFromKey("CCOD") >= 8) {
				closeNode();
				throw new LogonException(sinf == null ? "SINF001E" : sinf.stringFromKey("MSGI"), 8,
						sinf == null ? "No sign-on answer" : sinf.stringFromKey("MSST"));
			}
			connInfo.setSignonRecord(sinf);
		} catch (IOException | NumberFormatException x) {
			closeNode();
			throw new ConnectionException("Cannot connect to " + name + ": " + x, x);
		}
	}

	private void bindSourcePort() throws IOException {
		IOException last = null;
		for (int port : parms.getPortRange().ports()) {
			try {
				socket.bind(new InetSocketAddress(port));
				return;
			} catch (IOException x) {
				last = x;
			}
		}
		if (last != null) throw last;
	}

	/** Sends one line and reads the node's records up to the "." line. */
	private synchronized List<KQVString> exchange(String line, int timeoutMillis) throws IOException, KQVException {
		if (socket == null) throw new IOException("Node is closed");
		socket.setSoTimeout(Math.max(0, timeoutMillis));
		out.write(line.replace('\n', ' ').replace('\r', ' ') + "\n");
		out.flush();
		List<KQVString> records = new ArrayList<KQVString>();
		for (String r = in.readLine(); !END_OF_ANSWER.equals(r); r = in.readLine()) {
			if (r == null) throw new IOException("Node closed the connection");
			if (connInfo.isTraceOn()) System.out.println("KQV<< " + r);
			records.add(new KQVString(r.replace("%0D", "\r").replace("%0A", "\n").replace("%25", "%")));
		}
		return records;
	}

	public MediatorEnum execute(String command) throws MsgException, ParseException, IOException {
		return run(command, parms.getTimeoutSeconds());
	}

	/** Runs one command with its own timeout; a thread already interrupted does not start it. */
	public MediatorEnum execute(String command, int timeoutSeconds) throws MsgException, ParseException, IOException, InterruptedException {
		if (Thread.interrupted()) throw new InterruptedException("Command not started: " + command);
		return run(command, timeoutSeconds);
	}

	/**
	 * Runs one command. The node's last record completes the answer: a CCOD of 8 or more there
	 * throws, with no records returned; otherwise the records before it come back typed, at most
	 * as many as the limit.
	 */
	private MediatorEnum run(String command, int timeoutSeconds) throws MsgException, ParseException, IOException {
		List<KQVString> answer;
		try {
			answer = exchange(command, timeoutSeconds * 1000);
		} catch (KQVException x) {
			throw new IOException("Node sent a bad record: " + x.getMessage(), x);
		}
		if (answer.isEmpty()) throw new IOException("Node sent no completion record");
		KQVString done = answer.get(answer.size() - 1);
		if (done.intFromKey("CCOD") >= 8) {
			if ("PARS".equals(done.getType())) throw new ParseException(done.stringFromKey("MSST"));
			throw new MsgException(done.stringFromKey("MSGI"), done.intFromKey("CCOD"), done.stringFromKey("MSST"));
		}
		List<Object> records = new ArrayList<Object>();
		for (KQVString kqv : answer.subList(0, answer.size() - 1)) {
			if (limit > 0 && records.size() >= limit) break;
			records.add(typed(kqv));
		}
		return new MediatorEnum(records);
	}

	/** Sends a licence key to the node to be set. */
	public MediatorEnum changeAPKey(String key) throws MsgException, ParseException, IOException {
		return execute("change apkey data=\"" + key.replace('"', '\'') + "\"");
	}

	/** Asks the node to check a licence key. */
	public MediatorEnum validateAPKey(String key) throws MsgException, ParseException, IOException {
		return execute("validate apkey data=\"" + key.replace('"', '\'') + "\"");
	}

	private Object typed(KQVString kqv) {
		String t = kqv.getType();
		if (t.equals("STRS")) return new CDStatistic(kqv, connInfo.getGmtOffset());
		if (t.equals("SRSP")) return new CDProcess(connInfo, kqv);
		if (t.equals("NODE")) return new CDNode(connInfo, kqv);
		if (t.equals("MODE")) return new CDMode(connInfo, kqv);
		if (t.equals("PATH")) return new CDPath(connInfo, kqv);
		if (t.equals("SFAR")) return new CDAuth(connInfo, kqv);
		if (t.equals("PROX")) return new CDProx(connInfo, kqv);
		if (t.equals("SIPR")) return new CDInit(connInfo, kqv);
		if (t.equals("XLAT")) return new CDXlat(connInfo, kqv);
		if (t.equals("NCMD")) return new CDNcmd(connInfo, kqv);
		if (t.equals("SPND")) return new CDSecureNode(connInfo, kqv);
		if (t.equals("SPCT")) return new CDSecureCert(connInfo, kqv);
		if (t.equals("SPCI")) return new CDSecureCiphers(connInfo, kqv);
		if (t.equals("SPPF")) return new CDSecureParmfile(connInfo, kqv);
		return new CDUnk(connInfo, kqv);
	}

	public void closeNode() {
		try {
			if (socket != null) socket.close();
		} catch (IOException x) {
			// already closed
		}
		socket = null;
	}

	public ConnectionInformation getConnectionInfo() {
		return connInfo;
	}

	public String getName() {
		return connInfo.getNodeName();
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}
}

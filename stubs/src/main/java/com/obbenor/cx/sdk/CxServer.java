// Stand-in for the Connect:Express SDK's CxServer (com.obbenor.cx.sdk, the maker's): the signed-on
// API connection to a Connect:Express server. It speaks a plain line protocol over a socket to a
// server (the stand-in server of stubs/, com.obbenor.cx.sdk.node.StandInCxNode): the client sends
// one request a line, "LOGON user password" first, then CONFIG, GMTOFFSET, "STATISTICS limit
// minimum-date", "ACTIVITY request", "ACTIVE request", "PURGE|RESTART|INTERRUPT request" or LOGOFF;
// the server answers with records of KEY=VALUE items separated by commas, one a line, and a line
// "." at the end, or refuses with one line "ERR mid text" (a refused LOGON: CxLogonException).
// The protocol and ssl arguments are not used: the connection is plain TCP.
package com.obbenor.cx.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class CxServer {

	private final String host;
	private final int port;
	private final int recordLimit;
	private final CxConnectionInformation info = new CxConnectionInformation();
	private Socket socket;
	private BufferedReader in;
	private Writer out;

	public CxServer(String host, int port, String userId, char[] password, String protocol,
			int recordLimit, boolean ssl, int connectionTimeout) throws CxLogonException, CxConnectionException {
		this.host = host;
		this.port = port;
		this.recordLimit = recordLimit;
		info.setAddress(host);
		info.setPort(port);
		info.setProtocol(protocol);
		info.setUserid(userId);
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), connectionTimeout * 1000);
			socket.setSoTimeout(connectionTimeout * 1000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			info.setOSType(new CxStatistics(request("LOGON " + userId + " " + new String(password)).get(0)).getKeyValue("OS"));
		} catch (CxServerException x) {
			close();
			throw new CxLogonException(x.getMid() + " " + x.getMessage(), x);
		} catch (IOException | RuntimeException x) {
			close();
			throw new CxConnectionException("Cannot connect to " + host + ":" + port + ": " + x, x);
		}
	}

	/** The version of this API. */
	public static String getCxjaiVersion() {
		return "stand-in";
	}

	public void disconnect() throws CxConnectionException {
		try {
			if (socket != null && !socket.isClosed()) request("LOGOFF");
		} catch (IOException | CxServerException x) {
			throw new CxConnectionException("Sign-off from " + host + ":" + port + " failed: " + x.getMessage(), x);
		} finally {
			close();
		}
	}

	/** The server's OS type, as learnt at sign-on; asks the server nothing. */
	public String getOSType() {
		return info.getOSType();
	}

	public int getGmtOffset() throws CxConnectionException, CxServerException {
		return Integer.parseInt(new CxStatistics(call("GMTOFFSET").get(0)).getKeyValue("GMTO").trim());
	}

	public CxServerConfig getServerConfig() throws CxConnectionException, CxServerException {
		return new CxServerConfig(call("CONFIG").get(0));
	}

	/** The statistics records from the filter's minimum date on, oldest first, at most the record limit of the sign-on. */
	public CxEnumeration selectStatistics(CxStatisticsFilter filter) throws CxConnectionException, CxServerException {
		final Iterator<String> records = call("STATISTICS " + recordLimit + " " + filter.getMinimumDate()).iterator();
		return new CxEnumeration() {
			public boolean hasMoreElements() {
				return records.hasNext();
			}

			public Object nextElement() throws NoSuchElementException {
				return new CxStatistics(records.next());
			}
		};
	}

	public CxActivityListElement[] selectActivity(CxActivityFilter filter) throws CxConnectionException, CxServerException {
		List<CxActivityListElement> list = new ArrayList<CxActivityListElement>();
		for (String record : call("ACTIVITY " + filter.getRequestNumber())) {
			CxStatistics r = new CxStatistics(record);
			String status = r.getKeyValue("STAT");
			list.add(new CxActivityListElement(r.getKeyValue("REQN"), r.getKeyValue("FNAM"), r.getKeyValue("TDIR"),
					r.getKeyValue("REQR"), status.isEmpty() ? ' ' : status.charAt(0)));
		}
		return list.toArray(new CxActivityListElement[list.size()]);
	}

	/** The progress of a request in progress; the server refuses one that is not. */
	public CxActiveTransfer getActiveTransfer(String requestNumber) throws CxConnectionException, CxServerException {
		CxStatistics r = new CxStatistics(call("ACTIVE " + requestNumber).get(0));
		return new CxActiveTransfer(Integer.parseInt(r.getKeyValue("FBYT").trim()), Integer.parseInt(r.getKeyValue("FSIZ").trim()));
	}

	public void purgeTransfer(String requestNumber) throws CxConnectionException, CxServerException {
		call("PURGE " + requestNumber);
	}

	public void restartTransfer(String requestNumber) throws CxConnectionException, CxServerException {
		call("RESTART " + requestNumber);
	}

	public void interruptTransfer(String requestNumber) throws CxConnectionException, CxServerException {
		call("INTERRUPT " + requestNumber);
	}

	private List<String> call(String line) throws CxConnectionException, CxServerException {
		try {
			return request(line);
		} catch (IOException x) {
			close();
			throw new CxConnectionException("Connection to " + host + ":" + port + " lost: " + x.getMessage(), x);
		}
	}

	/** Sends one request line and reads the records up to the "." line; an "ERR" line is the server's refusal. */
	private synchronized List<String> request(String line) throws IOException, CxServerException {
		if (socket == null || socket.isClosed()) throw new IOException("Not connected to " + host + ":" + port);
		out.write(line.replace('\n', ' ').replace('\r', ' ') + "\n");
		out.flush();
		List<String> records = new ArrayList<String>();
		for (String r = in.readLine(); !".".equals(r); r = in.readLine()) {
			if (r == null) throw new IOException("The server closed the connection");
			if (r.startsWith("ERR ")) {
				String[] err = r.split(" ", 3);
				throw new CxServerException(err[1], err.length > 2 ? err[2] : err[1]);
			}
			records.add(r);
		}
		return records;
	}

	private void close() {
		try {
			if (socket != null) socket.close();
		} catch (IOException x) {
			// already gone
		}
	}
}

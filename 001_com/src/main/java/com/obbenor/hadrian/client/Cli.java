/*
 * Interactive command-line client: it parses options, performs a passphrase exchange on a separate
 * bootstrap port, then opens the main connection, logs in and reads commands from standard input.
 * Each command names a request file under the optional base directory. The main thread either
 * sends that file once over its own connection or, with -i, starts worker threads; each worker
 * opens its own connection and sends its file -n times. All settings live in static fields that
 * main fills before any instance exists, and both the main path and the workers read them.
 * Responses go to standard output unless quiet is set, and to a response file when -f is given.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.common.util.FileUtil;
import com.obbenor.hadrian.api.AuthInfo;
import com.obbenor.hadrian.api.Request;
import com.obbenor.hadrian.api.remoteproxy.HadrianServer;
import com.obbenor.hadrian.api.remoteproxy.ProxyConfiger;
import com.obbenor.hadrian.common.net.ClientConnectionException;
import com.obbenor.hadrian.common.net.ConnectParams;
import com.obbenor.hadrian.common.net.ConnectionException;
import com.obbenor.hadrian.common.net.SslInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Static fields hold the parsed option values and are read by both the outer instance and every
 * CliWorker. They are written only in main, before any worker thread starts.
 */
public class Cli {
	private static String host = "localhost";
	/**
	 * Port for the main connection. When -s is given without -p, main replaces it with 61366.
	 */
	private static int port = 61365;
	/**
	 * Used only for the passphrase exchange in doBootPassphrase; -b changes it.
	 */
	private static int passphrasePort = 61367;
	private static String passphrase = "changeit";
	private static boolean isSecureConnection = false;
	private static boolean isPersistentConnection = false;
	/**
	 * True sends file contents as raw XML text. -a clears it, so the text is unmarshalled into a
	 * Request object first.
	 */
	private static boolean xmlRequests = true;
	private static boolean quiet = false;
	/**
	 * Set together with responseWriter by -f. The main thread writes to this file through
	 * FileUtil, while workers write through responseWriter.
	 */
	private static File responseFile = null;
	private static String baseDir = null;
	private static String userId = "anon";
	private static String password = "anon";
	/**
	 * -o: perform the passphrase exchange, then exit without opening the main connection.
	 */
	private static boolean onlyBootstrap = false;
	/**
	 * -t: send a shutdown request right after login, then exit.
	 */
	private static boolean shutdown = false;
	/**
	 * Null means the SslInfo setter for that store is not called, leaving whatever SslInfo holds
	 * on its own.
	 */
	private static String keystorePwd=null; 
	private static String truststorePwd=null;
	
	/**
	 * Kept so that each CliWorker receives the same arguments for its own init.
	 */
	private static String[] mainArgs;
	/**
	 * One writer shared by all workers. It is opened in append mode, so earlier contents of the
	 * file are kept.
	 */
	private static PrintWriter responseWriter;
	private static final String TIMESTAMP_FORMAT_PATTERN = "yyyy-MM-dd hh:mm:ss a";
	/**
	 * SimpleDateFormat keeps mutable state while formatting, and workers format timestamps
	 * concurrently; synchronizing format serializes those calls on this single shared instance.
	 * The pattern uses a 12-hour hour field followed by an AM/PM marker.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			TIMESTAMP_FORMAT_PATTERN) {
		@Override
		public synchronized StringBuffer format(Date date,
				StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
	};

	public static void main(String[] args) {

		// Set before any option parsing or connection work begins.
		System.setProperty("hadrian.client", "true");

		Options options = new Options();

		Option bootstrapOpt = new Option("b", null, true, "Bootstrap-port");
		Option hostOpt = new Option("h", "host", true, "Host");
		Option portOpt = new Option("p", "port", true, "Port");
		Option passphraseOpt = new Option("k", "passphrase", true, "Passphrase");
		Option apiOpt = new Option("a", null, false,
				"Use API instead of XML Request");
		Option secureOpt = new Option("s", null, false, "Secure connection");
		Option persistentOpt = new Option("r", "persistent", false,
				"Persistent Socket");
		Option quietOpt = new Option("q", "quiet", false, "None verbose");
		Option bootstrapOnlyOpt = new Option("o", null, false, "Only bootstrap");
		Option shutdownOpt = new Option("t", "shutdown", false, "Shutdown");
		Option responseFileOpt = new Option("f", null, true, "Response file");
		Option baseDirOpt = new Option("d", null, true, "Base directory");
		Option userIdOpt = new Option("u", "userid", true, "User ID");
		Option passwordOpt = new Option("c", "password", true, "Password");
		
		Option keystorePwdOpt = new Option("y", null, true, "KeyStore Password");
		Option truststorePwdOpt = new Option("z", null, true, "TrustStore Password");
		
		Option helpOpt = new Option("?", "?", false, "Help");

		options.addOption(bootstrapOpt);
		options.addOption(hostOpt);
		options.addOption(portOpt);
		options.addOption(passphraseOpt);
		options.addOption(apiOpt);
		options.addOption(secureOpt);
		options.addOption(quietOpt);
		options.addOption(bootstrapOnlyOpt);
		options.addOption(shutdownOpt);
		options.addOption(responseFileOpt);
		options.addOption(baseDirOpt);
		options.addOption(userIdOpt);
		options.addOption(passwordOpt);
		options.addOption(keystorePwdOpt);
		options.addOption(truststorePwdOpt);
		options.addOption(persistentOpt);
		options.addOption(helpOpt);

		// Parse errors such as an unknown option land in the ParseException catch, which prints
		// the reason and exits with -1.
		CommandLineParser parser = new GnuParser();
		CommandLine cmd = null;
		String arg = null;
		boolean securePort = false;

		try {
			cmd = parser.parse(options, args);

			Option[] poptions = cmd.getOptions();
			if (poptions != null) {
				for (int i = 0; i < poptions.length; ++i) {
					Option option = poptions[i];
					// getId returns the character code of an option's short name, so each case is
					// that letter: 97 is -a, 98 -b, 99 -c, 100 -d, 102 -f, 104 -h, 107 -k, 111 -o,
					// 112 -p, 113 -q, 114 -r, 115 -s, 116 -t, 117 -u, 121 -y, 122 -z, and 63 is
					// -?.
					int id = option.getId();
					switch (id) {
					case 58:
						System.out.println("Please input an argument for option "
								+ option.getArgName());
						System.exit(1);
						break;

					case 63:
						usage();
						System.exit(0);
						break;

					case 97:
						xmlRequests = false;
						break;

					case 98:
						// A non-numeric value makes parseInt throw NumberFormatException, which is
						// not a ParseException and so is not caught here.
						arg = option.getValue();
						if (arg != null)
							passphrasePort = Integer.parseInt(arg);
						break;

					case 99:
						arg = option.getValue();
						if (arg != null)
							password = arg;
						break;

					case 100:
						arg = option.getValue();
						if (arg != null) {
							// The directory must exist at parse time. Later request and list paths
							// are built by prefixing it.
							File baseDirFile = new File(arg);
							if (!baseDirFile.exists()) {
								System.out.println("Invalid base dir");
								System.exit(1);
							}
							baseDir = arg;
						}
						break;

					case 102:
						arg = option.getValue();
						if (arg != null) {
							responseFile = new File(arg);
							try {
								// createNewFile leaves an existing file untouched, and the stream
								// opened with append true writes at the end, so repeated runs
								// accumulate output in the same file.
								responseFile.createNewFile();
								responseWriter = new PrintWriter(
										new FileOutputStream(new File(arg),
												true));
							} catch (IOException e) {
								System.out
										.println("Unable to create response file ");
								e.printStackTrace();
								System.exit(1);
							}
						}
						break;

					case 104:
						arg = option.getValue();
						if (arg != null)
							host = arg;
						break;

					case 107:
						arg = option.getValue();
						if (arg != null)
							passphrase = arg;
						break;

					case 111:
						onlyBootstrap = true;
						break;

					case 112:
						arg = option.getValue();
						if (arg != null) {
							// securePort records that -p was given explicitly, so the -s default
							// applied below does not override it.
							port = Integer.parseInt(arg);
							securePort = true;
						}
						break;

					case 113:
						quiet = true;
						break;

					case 114:
						isPersistentConnection = true;
						break;

					case 115:
						isSecureConnection = true;
						break;

					case 116:
						shutdown = true;
						break;

					case 117:
						arg = option.getValue();
						if (arg != null)
							userId = arg;
						break;
						
					case 121:
						arg = option.getValue();
						if (arg != null)
							keystorePwd = arg;
						break;
						
					case 122:
						arg = option.getValue();
						if (arg != null)
							truststorePwd = arg;
						break;

					} // Switch

				} // For

			} // if
		} catch (ParseException exp) {
			System.err.println("Parsing failed.  Reason: " + exp.getMessage());
			System.exit(-1);
		}

		mainArgs = args;

		// Example: -s alone gives port 61366, while -s -p 7000 keeps 7000 because securePort is
		// true.
		if (isSecureConnection && !securePort) {
			port = 61366;
		}
		Cli cli = new Cli();
		cli.doProcessing(args);
	}

	/**
	 * Only prints the text; the -? case in main does the exit.
	 */
	private static void usage() {
		final String name = "Cli";
		StringBuffer sb = new StringBuffer();

		sb.append("usage: ");
		sb.append(name);
		sb.append(" [-h host]"); /* host */
		sb.append(" [-p port]"); /* port */
		sb.append(" [-b bootstrap-port]"); /* bootstrap_port */
		sb.append(" [-k passphrase-for-server]"); /* security */
		sb.append(" [-f responseFile]"); /* response_file */
		sb.append(" [-d baseDir]");
		sb.append(" [-u EA userid]");
		sb.append(" [-c EA credentials (password)]");
		sb.append(" [-y keystore password]");
		sb.append(" [-z truststore password]");
		sb.append(" [-a {use-client-API}]");
		sb.append(" [-s {use-SSL}]");
		sb.append(" [-q {quiet}]");
		sb.append(" [-o {only-bootstrap}]");
		sb.append(" [-t {shutdown EA and exit}]");
		sb.append("\n\nWhere:\n");
		sb.append(name);
		sb.append(" provides a Command Line Interface to an EA Server.");
		sb.append("\noptions:");
		sb.append("\n\t-h: host to connect to (defaults to localhost)");
		sb.append("\n\t-p: port for host (defaults to 61365)");
		sb.append("\n\t-b: bootstrap port for host (defaults to 61367)");
		sb.append("\n\t-k: passphrase for EA (defaults to changeit)");
		sb.append("\n\t-f: name of file to which reponses are dumped");
		sb.append("\n\t-d: base directory from which requests are read (defaults to EA root dir)");
		sb.append("\n\t-u: userid used to log into EA");
		sb.append("\n\t-c: password used to log into EA");
		sb.append("\n\t-y: keystore password for ssl connections to the Server (defaults to password)");
		sb.append("\n\t-z: truststore password for ssl connections to the Server (defaults to changeit)");
		sb.append("\n\t-a: client API switch. If specified, Cli uses the client API to talk to IDMB (off by default)");
		sb.append("\n\t-s: ssl switch (off by default)");
		sb.append("\n\t-q: quiet switch to control whether Cli prints requests/responses to stdout (off by default)");
		sb.append("\n\t-o: bootstrap EA and exit");
		sb.append("\n\t-t: terminate EA and exit");
		System.out.println(sb.toString());
	}

	/**
	 * Runs the session in order: bootstrap and login, the command loop, then disconnect once the
	 * loop ends on quit or end of input. Any exception is printed instead of rethrown. Started
	 * workers are not joined; as non-daemon threads inherited from main, they keep the JVM alive
	 * until they finish.
	 */
	void doProcessing(String[] args) {
		try {
			init(args);
			execRequests();
			server.disconnect();
		} catch (Exception e) {
			System.out.println("CLI exception: " + e);
		}
	}

	/**
	 * Main connection of the outer instance. CliWorker has its own field of the same name that
	 * shadows this one.
	 */
	HadrianServer server;
	/**
	 * Reads commands from standard input. It is created in init, so execRequests must run after
	 * init.
	 */
	BufferedReader rdr;

	/**
	 * The passphrase exchange runs first on its own connection to passphrasePort, which
	 * doBootPassphrase closes. A fresh HadrianServer is then built for the main port. Login
	 * follows the connect, and when -t is set the shutdown request is sent only after login and
	 * ends the process.
	 */
	void init(String[] args) throws Exception {

		doBootPassphrase(args);
		rdr = new BufferedReader(new InputStreamReader(System.in));
		server = new HadrianServer();
		ConnectParams params = new ConnectParams();
		
		// Without -s, no SslInfo is set on the params.
		if (isSecureConnection) {
			SslInfo sslInfo = new SslInfo();
			if(keystorePwd!=null)
				sslInfo.setKeyStorePassword(keystorePwd);
			if(truststorePwd!=null)
				sslInfo.setTrustStorePassword(truststorePwd);
			
			params.setSslInfo(sslInfo);
		}
		params.setHost(host);
		params.setPort(port);
		server.connect(params);
		authenticateUser();
		if (shutdown) {
			System.out.println("\nAttempting EA Shutdown...");
			String sr = doShutdown(args);
			System.out.println("\nShutdown Response from Server:");
			System.out.println(sr);
			System.exit(0);
		}
	}

	/**
	 * The response is only printed; a rejected login does not stop the session here.
	 */
	private void authenticateUser() throws Exception {
		System.out.println("Logging into EA with userid: " + userId);
		server.sendRequest(getAuthRequest(userId, password));
		String response = server.receiveResponse();
		System.out.println("\nLogin Response from Server:");
		System.out.println(response);

	}

	private AuthInfo authInfo() {
		return AuthInfo.from("admin", "admin");
	}

	/**
	 * Without -o the loop body runs once: a connect or send failure is swallowed after the socket
	 * is closed, and init goes on to the main connection. With -o, up to 20 retries follow the
	 * first attempt, each after a 5-second sleep, so a down server is waited on for about 100
	 * seconds. The process then exits with 0 whether or not the exchange succeeded.
	 */
	private void doBootPassphrase(String[] args) throws ConnectionException {
		server = new HadrianServer();
		int numRetries = 0;
		if (onlyBootstrap)
			numRetries = 20;
		do {
			try {
				server.connect(host, passphrasePort);
				String response = execPassphrase();
				// A response containing this marker ends the process with status 1; any other
				// response is accepted.
				if (response.indexOf("SEAS003E") != -1) {
					System.out.println("Bad passphrase. Quitting...");
					System.exit(1);
				}
				server.disconnect();
			} catch (Exception e) {
				try {
					server.disconnect();
				} catch (Exception e2) {
				}
				// In bootstrap-only mode, keep retrying until the server is up
				if (onlyBootstrap && numRetries != 0) {
					--numRetries;
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e1) {

					}
					System.out.println(">");
					// In a do-while, continue jumps to the condition, which is true here, so the
					// next attempt starts.
					continue;
				}
			}
			// Reached after a success, or after a failure with no retries left, and ends the loop.
			break;
		} while (onlyBootstrap);

		if (onlyBootstrap) {
			System.exit(0);
		}
	}

	/**
	 * Sent on the already authenticated main connection, and the raw reply is returned.
	 */
	private String doShutdown(String[] args) throws Exception {
		server.sendRequest(getShutdownReq());
		return server.receiveResponse();
	}

	/**
	 * Reads lines until quit (any case) or end of input. Each non-empty line is split on single
	 * spaces, and only lines with exactly one or five tokens are acted on; others are echoed and
	 * skipped. Example: req -i 3 -n 2 gives cmd req, iterations 3 and numOfRuns 2. Both counts are
	 * declared outside the loop, so values from an earlier five-token line stay in effect for
	 * later one-token lines.
	 */
	void execRequests() throws Exception {
		String cmd;
		int iterations = 0;
		int numOfRuns = 0;
		
		String[] cmds = null;
		do {
			System.out.print("Cli cmd: ");
			cmd = rdr.readLine();
			if (cmd == null)
				break;
			cmd = cmd.trim();
			if (cmd.equalsIgnoreCase("quit"))
				break;
			else if (cmd.equalsIgnoreCase("test_tls_reneg")) {
				testTlsRenegotiation();
				continue;
			} else if (cmd.equalsIgnoreCase(""))
				continue;

			if (cmd != null) {
				cmd = cmd.trim();
			}
			
			System.out.println("cmd : " + cmd);
			cmds = cmd.split(" ");
			if(cmds!=null&&(cmds.length==1||cmds.length==5))
			{
				if(cmds.length>0)
				{
					try {
					// Each -i or -n consumes the next token as its number by advancing j. Any
					// other token becomes the file name, and the last such token wins.
					for (int j = 0; j < cmds.length; j++) {
						if(cmds[j].equals("-i"))
							iterations = Integer.parseInt(cmds[++j]);
						else if(cmds[j].equals("-n"))
							numOfRuns = Integer.parseInt(cmds[++j]);
						else if(!cmds[j].equals("-i")&&!cmds[j].equals("-n"))
						{
							cmd = cmds[j];
						}
					}
					} catch (NumberFormatException nfe) {
						// A non-numeric count skips the line without sending anything and prompts
						// again.
						System.out.println("...Invalid Cmd...");
						continue;
					}
				}
				
				String fn = cmd;
				System.out.println("cmd : " + fn);
				System.out.println("Iteration : " + iterations);
				System.out.println("numOfRuns : " + numOfRuns);
				try {
					// A zero or negative count means one request on the main connection; a
					// positive count hands the work to workers instead.
					if (iterations <= 0)
					{
						doRequest(fn);
					}
					else
					{
						// The file is read as a list when its first line is the CommandFileList
						// header; otherwise the list holds just this name.
						String[] fileList = parseFile(fn);
						// Empty only when the header is followed directly by a blank line or end
						// of file.
						if (fileList.length == 0) {
							System.out.println("...Invalid Cmd...");
							continue;
						}
						// c counts the workers started, and fi walks the list, wrapping to 0.
						// Example: list [a, b] with 3 iterations starts worker 0 on a, worker 1 on
						// b and worker 2 on a. Each worker receives numOfRuns as its own run
						// count, and the main thread prompts again without waiting for them.
						int c = 0;
						int fi = 0;
						// Start one worker per iteration, cycling through the file list
						do {
							if(fi >= fileList.length)
								fi = 0;
								String fileName = fileList[fi];
								CliWorker cw = new CliWorker(mainArgs, fileName, c, numOfRuns);
								cw.start();
								c++;
								fi++;
						} while (c < iterations);
					}
				} catch (FileNotFoundException fe) {
					// A missing request or list file is reported as an invalid command, and the
					// loop continues.
					System.out.println("...Invalid Cmd...");
				} catch (IOException ioe) {
					System.out.println(ioe.toString());
				}
			}
			
		} while (true);
	}
	
	/**
	 * Unlike doRequest, no .xml suffix is added, so the list file is opened by its name as typed,
	 * prefixed by baseDir. The header must match apart from case, with no surrounding spaces.
	 * Entries are taken line by line until the first blank line or end of file. Each entry is
	 * later resolved by the worker's doRequest with the baseDir and .xml rules.
	 */
	String[] parseFile(String fileList) throws FileNotFoundException, IOException {
		ArrayList<String> fileArrays = new ArrayList<String>();
		String fn =fileList;
		if (baseDir != null) {
			if (baseDir.endsWith(File.separator))
				fn = baseDir + fn;
			else
				fn = baseDir + File.separator + fn;
		}
		BufferedReader frdr = new BufferedReader(new InputStreamReader(
				new FileInputStream(fn)));
		
		String l = frdr.readLine();
		if (l != null && l.trim().length() > 0 && l.equalsIgnoreCase("CommandFileList")) 
		{
			while (true) {
				l = frdr.readLine();
				if (l == null || l.trim().length() == 0) {
					break;
				}
				fileArrays.add(l);
			}
		}
		else
		{
			fileArrays.add(fileList);
		}
		frdr.close();
		String[] list = new String[fileArrays.size()];
		return fileArrays.toArray(list);
	}

	/**
	 * Example: req with baseDir base opens base/req.xml, and req.xml opens the same file. A
	 * newline is appended after every line read, so the request text always ends with one.
	 */
	String doRequest(String fni) throws Exception {
		String l, fn;
		fn=fni;
		if (!fn.endsWith(".xml"))
			fn += ".xml";
		if (baseDir != null) {
			if (baseDir.endsWith(File.separator))
				fn = baseDir + fn;
			else
				fn = baseDir + File.separator + fn;
		}
		BufferedReader frdr = new BufferedReader(new InputStreamReader(
				new FileInputStream(fn)));
		StringBuffer xmlReq = new StringBuffer(8192);
		while (true) {
			l = frdr.readLine();
			if (l == null)
				break;
			xmlReq.append(l + "\n");
		}
		frdr.close();
		String request = xmlReq.toString(), response;
		// In API mode the request is not echoed, even when quiet is off.
		if (xmlRequests) {
			if (!quiet) {
				System.out.println("Request-------------------->:");
				System.out.println(request);
				System.out.println("<--------------------\n");
			}
			server.sendRequest(request);
			
		} else {
			// The text must unmarshal into a Request; otherwise the cast throws
			// ClassCastException.
			server.sendMessage((Request) convToApiObject(request));
		}

		// Exactly one response is read per request, which keeps sends and receives paired on the
		// connection.
		response = server.receiveResponse();
		if (!quiet) {
			System.out.println("Response********************>:");
			System.out.println(response);
			System.out.println("<********************\n");
		}
		// Written through FileUtil, not responseWriter, which the worker path uses instead.
		if (responseFile != null)
			FileUtil.writeToFile(responseFile, response);
		return response;
	}

	/**
	 * Delegates to the client converter from ProxyConfiger; the caller casts the result.
	 */
	private Object convToApiObject(String xml) throws Exception {
		Object o = ProxyConfiger.getClientConverter().unmarshall(xml);
		return o;
	}

	String execPassphrase() throws ClientConnectionException, Exception {
		server.sendRequest(getPassphraseReq());
		return server.receiveResponse();
	}

	/**
	 * Same document shape as getShutdownReq, differing only in the operation element.
	 */
	private String getPassphraseReq() {
		return "<idmbDoc version=\"1.1\"><systemRequest><operation>passphraseInit</operation><passphrase>"
				+ passphrase + "</passphrase>" + "</systemRequest>" + "</idmbDoc>";
	}

	private String getShutdownReq() {
		return "<idmbDoc version=\"1.1\"><systemRequest><operation>shutdown</operation><passphrase>"
				+ passphrase + "</passphrase>" + "</systemRequest>" + "</idmbDoc>";
	}

	/**
	 * The ampersand is replaced first so that the entities added for the angle brackets are not
	 * escaped again. Example: a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Both credentials pass through escapeXml, so a character such as < in a password keeps the
	 * document well formed.
	 */
	private String getAuthRequest(String userId, String password) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<idmbDoc version=\"1.1\">\n"
				+ "<systemRequest> \n"
				+ "<operation>authenticate</operation> \n"
				+ "<authInfo>\n"
				+ "<password>" + escapeXml(password) + "</password> \n"
				+ "<userid>" + escapeXml(userId) + "</userid> \n"
				+ "</authInfo> \n"
				+ "</systemRequest>\n"
				+ "</idmbDoc>\n";
	}

	/**
	 * Non-static inner thread class: it reads the outer static settings and the outer escapeXml.
	 * Its own server field and same-named methods shadow the outer ones, so every call inside
	 * resolves to the worker's connection. The constructor's iterations value is this worker's run
	 * count (numOfRuns), not the number of workers.
	 */
	private class CliWorker extends Thread {
		private HadrianServer server = null;
		private String[] myArgs = null;
		private String inputFileName = null;
		private int iterations;
		private int myid;

		public CliWorker(String[] args, String fni, int myid, int iterations) {
			myArgs = args;
			inputFileName = fni;
			this.myid = myid;
			this.iterations = iterations;
		}

		/**
		 * Same sequence as the outer init, but on the worker's own connections, so each worker
		 * performs its own passphrase exchange and login.
		 */
		void init(String[] args) throws Exception {

			doBootPassphrase(args);
			server = new HadrianServer();
			ConnectParams params = new ConnectParams();
			
			if (isSecureConnection) {
				SslInfo sslInfo = new SslInfo();
				if(keystorePwd!=null)
					sslInfo.setKeyStorePassword(keystorePwd);
				if(truststorePwd!=null)
					sslInfo.setTrustStorePassword(truststorePwd);
				
				params.setSslInfo(sslInfo);
			}
			params.setHost(host);
			params.setPort(port);
			server.connect(params);
			authenticateUser();
			if (shutdown) {
				System.out.println("\nAttempting EA Shutdown...");
				String sr = doShutdown(args);
				System.out.println("\nShutdown Response from Server:");
				System.out.println(sr);
				System.exit(0);
			}
		}

		private void authenticateUser() throws Exception {
			System.out.println("Logging into EA with userid: " + userId);
			server.sendRequest(getAuthRequest(userId, password));
			String response = server.receiveResponse();
			System.out.println("\nLogin Response from Server:");
			System.out.println(response);

		}

		private Object convToApiObject(String xml) throws Exception {
			Object o = ProxyConfiger.getClientConverter().unmarshall(xml);
			return o;
		}

		String execPassphrase() throws ClientConnectionException, Exception {
			server.sendRequest(getPassphraseReq());
			return server.receiveResponse();
		}

		/**
		 * Points the worker's server at a bootstrap connection; init then replaces it with the
		 * main connection.
		 */
		private void doBootPassphrase(String[] args) throws ConnectionException {
			server = new HadrianServer();
			int numRetries = 0;
			if (onlyBootstrap)
				numRetries = 20;
			do {
				try {
					server.connect(host, passphrasePort);
					String response = execPassphrase();
					if (response.indexOf("SEAS003E") != -1) {
						System.out.println("Bad passphrase. Quitting...");
						System.exit(1);
					}
					server.disconnect();
				} catch (Exception e) {
					try {
						server.disconnect();
					} catch (Exception e2) {
					}
					// In bootstrap-only mode, keep retrying until the server is up
					if (onlyBootstrap && numRetries != 0) {
						--numRetries;
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e1) {

						}
						System.out.println(">");
						continue;
					}
				}
				break;
			} while (onlyBootstrap);

			if (onlyBootstrap) {
				System.exit(0);
			}
		}

		/**
		 * i is the run index and appears only in log text. The path rules match the outer
		 * doRequest.
		 */
		String doRequest(String inputFileName, int i) throws Exception {
			String l, fn;
			fn = inputFileName;
			if (!fn.endsWith(".xml"))
				fn += ".xml";
			if (baseDir != null) {
				if (baseDir.endsWith(File.separator))
					fn = baseDir + fn;
				else
					fn = baseDir + File.separator + fn;
			}
			BufferedReader frdr = new BufferedReader(new InputStreamReader(
					new FileInputStream(fn)));
			StringBuffer xmlReq = new StringBuffer(8192);
			while (true) {
				l = frdr.readLine();
				if (l == null)
					break;
				xmlReq.append(l + "\n");
			}
			frdr.close();
			String request = xmlReq.toString(), response;
			if (xmlRequests) {
				if (!quiet) {
					System.out.println("Worker[" + myid + "] Iteration[" + i
							+ "] Input File Name[" + inputFileName + "]: "
							+ "Request-------------------->:");
					System.out.println(request);
					System.out.println("<--------------------\n");
							
					}

					server.sendRequest(request)
					;
				

			} else {
				server.sendMessage((Request) convToApiObject(request));
			}

			// The sending line is written after the request goes out and before the reply is read,
			// so its timestamp precedes the response line's.
			if(responseWriter!=null)
				writeResponse("\n["+sdf.format(Calendar.getInstance().getTime())+"] Worker"+myid+" i="+i+" with "+inputFileName+": sending Request\n");

			response = server.receiveResponse();
			if (!quiet) {
				System.out.println("Worker[" + myid + "] Iteration[" + i
						+ "] Input File Name[" + inputFileName + "]: "
						+ "Response********************>:");
				System.out.println(response);
				System.out.println("<********************\n");
			 }
			if(responseWriter!=null)
				writeResponse("\n["+sdf.format(Calendar.getInstance().getTime())+"] Worker"+myid+" i="+i+" with "+inputFileName+": "+response+"\n");
			return response;
		}

		/**
		 * Without -r, each run closes any previous connection and repeats the full bootstrap,
		 * connect and login before sending. Any exception in a run is logged and leaves server
		 * null, so the next run starts fresh. An interrupt during the 5-second sleep closes the
		 * connection and ends the worker early.
		 */
		public void run() {
			if (responseWriter != null)
				try {
					writeResponse("\nWorker"+myid+" start time : " + sdf.format(Calendar.getInstance().getTime()) + "\n");
				} catch (Exception ex) {
				}

			int i = 0;
			// With -r, one bootstrap, connect and login is done up front and reused for every run.
			// On failure, the runs below open a new connection.
			if (isPersistentConnection) {
				try {
					init(myArgs);
					String perMes ="\nWorker"+myid+" is using persistent connection." + "\n"; 
					System.out.println(perMes);
					// writeResponse does nothing when no -f file was given.
					writeResponse(perMes);
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("Exception ... - " + ex);
					if (responseWriter != null) {
						try {
							writeResponse("\nWorker"+myid+" i="+i+" caught an exception at " + sdf.format(Calendar.getInstance().getTime()) + "\n");
							ex.printStackTrace(responseWriter);
						} catch (Exception e) {
							System.out.println("exception again!!!!");
						}
					}
					disconnectServer(server);
				}
			}
			for (i = 0; i < iterations; i++) {
				try {
					// server is null after any failure, so this branch also reconnects in
					// persistent mode after an error.
					if (!isPersistentConnection || server == null) {
						disconnectServer(server);
						init(myArgs);
					}
					doRequest(inputFileName, i);
					// The pause also follows the last run, before the worker disconnects.
					sleep(5000);
				} catch (InterruptedException ie) {
					System.out.println("InterruptedException ... - " + ie);
					disconnectServer(server);
					return;
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("Exception ... - " + ex);
					if (responseWriter != null) {
						try {
							writeResponse("\nWorker"+myid+" i="+i+" caught an exception at " + sdf.format(Calendar.getInstance().getTime()) + "\n");
							ex.printStackTrace(responseWriter);
						} catch (Exception e) {
							System.out.println("exception again!!!!");
						}
					}
					disconnectServer(server);					
				}
			}
			
			disconnectServer(server);
			
			if (responseWriter != null) {
				try {
					writeResponse("\nWorker"+myid+" end time : " + sdf.format(Calendar.getInstance().getTime()) + "\n");
				} catch (Exception ex) {
				}
			}

		}

		/**
		 * The argument is checked only for null; the disconnect and reset act on this.server,
		 * which is what every caller passes. The field is left null whether or not disconnect
		 * throws.
		 */
		private void disconnectServer(HadrianServer server) {
			if (server == null) {
				return;
			}
			try {
				this.server.disconnect();
			} catch(Exception ex) {
				//Nothing to do . Just make server null.
			} finally {
				this.server = null;
			}
			
		}

		/**
		 * Reads the outer static passphrase directly and builds the same document as the outer
		 * method.
		 */
		private String getPassphraseReq() {
			return "<idmbDoc version=\"1.1\"><systemRequest><operation>passphraseInit</operation><passphrase>"
					+ Cli.passphrase
					+ "</passphrase>"
					+ "</systemRequest>"
					+ "</idmbDoc>";
		}

		private String getShutdownReq() {
			return "<idmbDoc version=\"1.1\"><systemRequest><operation>shutdown</operation><passphrase>"
					+ Cli.passphrase
					+ "</passphrase>"
					+ "</systemRequest>"
					+ "</idmbDoc>";
		}

		private String getAuthRequest(String userId, String password) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<idmbDoc version=\"1.1\">\n"
					+ "<systemRequest> \n"
					+ "<operation>authenticate</operation> \n"
					+ "<authInfo>\n"
					+ "<password>" + escapeXml(password) + "</password> \n"
					+ "<userid>" + escapeXml(userId) + "</userid> \n"
					+ "</authInfo> \n"
					+ "</systemRequest>\n"
					+ "</idmbDoc>\n";
		}

		private String doShutdown(String[] args) throws Exception {
			server.sendRequest(getShutdownReq());
			return server.receiveResponse();
		}
	}

	/**
	 * Static and shared by the outer class and the workers. Flushing after each print puts every
	 * message in the file at once, even if the process exits soon after.
	 */
	public static void writeResponse(String contents) throws IOException {
		if (responseWriter != null) {
			responseWriter.print(contents);
			responseWriter.flush();
		}

	}

	/**
	 * isSecureConnection is static and is reached through this. If both the handshake restart and
	 * a second login succeed, the test is reported as failed; an exception from either is reported
	 * as a pass.
	 */
	private void testTlsRenegotiation() {
		if (this.isSecureConnection) {
			try {
				this.server.restartHandshake();
				authenticateUser();
				System.out
					.println("TLS re-negotiation test failed. Was able to re-negotiate connection with EA.");
			} catch (Exception e) {
				System.out
					.println("TLS re-negotiation fix test passed. EA dropped the connection.");
			}
		} else {
			System.out
				.println("Cannot test TLS re-negotiation: connection to EA is not secured.");
		}
	}
}

// Stand-in for the authentication server (EA) that the admin tools (Main, Cli, LdapImportTool, the admin
// GUI) talk to: an outside server whose main, accept loop and handlers this code base does not hold. It
// runs from the server's bin folder and reads ../conf as the tools do: its listeners from
// accepter/{NonSecure,Secure}.xml (a TLS listener takes its key from system/defSslInfo.xml) and the
// passphrase port (61367, option -passphrasePort), the system key file system/idmb2.enc, and its
// definitions: every plain *.xml under conf that the converters read (users in haas/users, roles in
// haas/roles, ...). A create, update or delete writes the definition's file back.
//
// Each request and reply is one <idmbDoc> document, read and written by the project's own
// XmlConversionFilter and converters. systemRequest: authenticate (HAAS001I, or HAAS002E), passphraseInit
// and shutdown (the passphrase must open idmb2.enc, else SEAS003E); config requests (cert validation,
// authentication, HAAS users and roles, accepters, system) list, read, create, update and delete, after
// an authenticate on the same connection (else HAAS005E). authRequest (a caller's external authentication:
// profile, user and password): authenticated when the profile names an authentication definition and a
// user of that id has that password.
//
// Start (from the server's bin folder):
//   java -cp CLASSPATH com.obbenor.hadrian.server.StandInServer [-conf DIR] [-passphrasePort PORT]
//   java -cp CLASSPATH com.obbenor.hadrian.server.StandInServer -makekey PASSPHRASE   (writes idmb2.enc)
package com.obbenor.hadrian.server;

import com.obbenor.component.common.security.PBE;
import com.obbenor.component.dispatcher.AbstractDispatchFilter;
import com.obbenor.component.dispatcher.DispatchContext;
import com.obbenor.component.dispatcher.XmlConversionFilter;
import com.obbenor.hadrian.api.AbstractConfigRequest;
import com.obbenor.hadrian.api.AbstractResponse;
import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.api.AuthInfo;
import com.obbenor.hadrian.api.AuthenticationDef;
import com.obbenor.hadrian.api.AuthenticationRequest;
import com.obbenor.hadrian.api.AuthenticationResponse;
import com.obbenor.hadrian.api.ConfigInfo;
import com.obbenor.hadrian.api.HaasUserDef;
import com.obbenor.hadrian.api.Request;
import com.obbenor.hadrian.api.ResponseHandler;
import com.obbenor.hadrian.api.SysSslInfoDef;
import com.obbenor.hadrian.api.SystemRequest;
import com.obbenor.hadrian.api.SystemResponse;
import com.obbenor.hadrian.common.NameValuePair;
import com.obbenor.hadrian.common.i18n.HadrianMessage;
import com.obbenor.hadrian.common.net.AccepterClient;
import com.obbenor.hadrian.common.util.CryptUtil;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.FilteredConverter;
import com.obbenor.hadrian.common.xml.IdmsEnvelopeConverter;
import com.obbenor.hadrian.common.xml.Transformer;
import com.obbenor.hadrian.security.KeyMaster;
import com.obbenor.hadrian.tools.CryptorToolDelegate;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer extends AbstractDispatchFilter {

	/** The converters of the requests, replies and definitions; the filtered ones chain back to the transformer. */
	private static final String[] FILTERED = {
		"com.obbenor.component.certvalidation.xml.CvConfigRequestConverter",
		"com.obbenor.component.certvalidation.xml.CvConfigResponseConverter",
		"com.obbenor.component.aaa.xml.AuthenticationConfigRequestConverter",
		"com.obbenor.component.aaa.xml.AuthenticationConfigResponseConverter",
		"com.obbenor.component.haas.xml.HaasConfigRequestConverter",
		"com.obbenor.component.haas.xml.HaasConfigResponseConverter",
		"com.obbenor.hadrian.system.xml.SysConfigRequestConverter",
		"com.obbenor.hadrian.system.xml.SysConfigResponseConverter",
		"com.obbenor.component.accepter.csap.xml.AccepterConfigConverter",
		"com.obbenor.component.accepter.csap.xml.AccepterConfigRequestConverter",
		"com.obbenor.component.certvalidation.xml.CertValidationDefConverter" };
	private static final String[] PLAIN = {
		"com.obbenor.component.certvalidation.xml.CrlDefConverter",
		"com.obbenor.component.certvalidation.xml.CrlDefRefConverter",
		"com.obbenor.component.certvalidation.xml.CrlDefRefsConverter",
		"com.obbenor.component.aaa.xml.AuthenticationDefConverter",
		"com.obbenor.component.aaa.xml.AuthenticationDefRefConverter",
		"com.obbenor.component.aaa.xml.AuthenticationDefRefsConverter",
		"com.obbenor.component.aaa.xml.JaasAuthenDefConverter",
		"com.obbenor.component.aaa.xml.LdapAuthenDefConverter",
		"com.obbenor.component.aaa.xml.TamAuthenDefConverter",
		"com.obbenor.component.aaa.xml.GisAuthenDefConverter",
		"com.obbenor.component.aaa.xml.SshKeyAuthenDefConverter",
		"com.obbenor.component.aaa.xml.SeaAuthenDefConverter",
		"com.obbenor.hadrian.system.xml.ConnectionDefRefsConverter",
		"com.obbenor.hadrian.system.xml.ConnectionDefRefConverter",
		"com.obbenor.hadrian.system.xml.ConnectionDefConverter",
		"com.obbenor.hadrian.system.xml.LdapConnectionDefConverter",
		"com.obbenor.hadrian.system.xml.HttpConnectionDefConverter",
		"com.obbenor.hadrian.system.xml.WebServicesConnectionDefConverter",
		"com.obbenor.hadrian.system.xml.FtpConnectionDefConverter",
		"com.obbenor.component.accepter.csap.xml.AccepterDefinitionRefConverter",
		"com.obbenor.component.accepter.csap.xml.AccepterDefinitionRefsConverter",
		"com.obbenor.component.accepter.csap.xml.AccepterConverter",
		"com.obbenor.component.certvalidation.xml.CertValidationDefRefConverter",
		"com.obbenor.component.certvalidation.xml.CertValidationDefRefsConverter",
		"com.obbenor.component.certvalidation.xml.LdapQueryDefConverter",
		"com.obbenor.component.certvalidation.xml.ExtensionDefConverter",
		"com.obbenor.component.haas.xml.HaasUserDefConverter",
		"com.obbenor.component.haas.xml.HaasUserDefRefConverter",
		"com.obbenor.component.haas.xml.HaasUserDefRefsConverter",
		"com.obbenor.component.haas.xml.HaasRoleDefConverter",
		"com.obbenor.component.haas.xml.HaasRoleDefRefConverter",
		"com.obbenor.component.haas.xml.HaasRoleDefRefsConverter",
		"com.obbenor.hadrian.system.xml.SysSslInfoDefConverter",
		"com.obbenor.hadrian.system.xml.SysSslInfoDefRefConverter",
		"com.obbenor.hadrian.system.xml.SysSslInfoDefRefsConverter",
		"com.obbenor.hadrian.system.xml.SysTruststoreDefConverter",
		"com.obbenor.hadrian.system.xml.SysTruststoreDefRefConverter",
		"com.obbenor.hadrian.system.xml.SysGlobalsDefConverter",
		"com.obbenor.hadrian.system.xml.SysGlobalsDefRefConverter",
		"com.obbenor.hadrian.system.xml.KerberosDefConverter",
		"com.obbenor.hadrian.system.xml.KerberosDefRefConverter",
		"com.obbenor.hadrian.common.xml.SysSsoInfoDefConverter",
		"com.obbenor.hadrian.common.xml.SysSsoInfoDefRefConverter",
		"com.obbenor.component.authentication.xml.AuthRequestConverter",
		"com.obbenor.component.authentication.xml.AuthResponseConverter" };

	/** Where a new definition of a kind is written, under conf; other kinds go to system. */
	private static final Map<String, String> DIRS = new LinkedHashMap<String, String>();
	static {
		DIRS.put("HaasUserDef", "haas/users");
		DIRS.put("HaasRoleDef", "haas/roles");
		DIRS.put("AccepterDefinition", "accepter");
		DIRS.put("CertValidationDef", "certvalidation");
		DIRS.put("CrlDef", "certvalidation");
		DIRS.put("AuthenticationDef", "authentication");
	}

	private final File conf;
	private final int passphrasePort;
	private final Transformer transformer = new Transformer();
	private final XmlConversionFilter xmlFilter = new XmlConversionFilter();
	/** The definitions by kind (the definition class that has a reference class) and name. */
	private final Map<Class, Map<String, Object>> store = new LinkedHashMap<Class, Map<String, Object>>();
	private final Map<Object, File> files = new java.util.IdentityHashMap<Object, File>();
	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
	private final CountDownLatch stopped = new CountDownLatch(1);

	/** One connection: who has authenticated on it, and whether it asked the server to stop. */
	static class Session {
		String user;
		boolean shutdown;
	}

	public StandInServer(File conf, int passphrasePort) throws Exception {
		this.conf = conf;
		this.passphrasePort = passphrasePort;
		List<NameValuePair> converters = new ArrayList<NameValuePair>();
		for (String name : FILTERED) {
			FilteredConverter c = (FilteredConverter) Class.forName(name).getDeclaredConstructor().newInstance();
			c.setNextConverter(transformer);
			converters.add(pair(name, c));
		}
		for (String name : PLAIN)
			converters.add(pair(name, Class.forName(name).getDeclaredConstructor().newInstance()));
		IdmsEnvelopeConverter envelope = new IdmsEnvelopeConverter();
		envelope.setNextConverter(transformer);
		xmlFilter.setTransformer(transformer);
		xmlFilter.setEnvelopeConverter(envelope);
		xmlFilter.setConverters(converters);
		xmlFilter.initialize();
		xmlFilter.setNextFilter(this);
		load(conf);
	}

	private static NameValuePair pair(String name, Object value) {
		NameValuePair p = new NameValuePair();
		p.setName(name);
		p.setValue(value);
		return p;
	}

	public static void main(String[] args) throws Exception {
		File conf = new File(".." + File.separator + "conf");
		int passphrasePort = 61367;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-conf"))
				conf = new File(args[++i]);
			else if (args[i].equals("-passphrasePort"))
				passphrasePort = Integer.parseInt(args[++i]);
			else if (args[i].equals("-makekey")) {
				File keyFile = makeKeyFile(conf, args[++i]);
				System.out.println("Wrote " + keyFile.getPath());
				return;
			} else {
				System.err.println("usage: StandInServer [-conf DIR] [-passphrasePort PORT] | [-conf DIR] -makekey PASSPHRASE");
				System.exit(2);
			}
		}
		StandInServer server = new StandInServer(conf, passphrasePort);
		try {
			server.start();
		} catch (Exception e) {
			System.out.println("StandInServer: cannot listen: " + e);
			System.exit(1);
		}
		server.stopped.await();
		System.exit(0);
	}

	/** Writes system/idmb2.enc: a new Triple DES key and init vector, encrypted under the passphrase. */
	public static File makeKeyFile(File conf, String passphrase) throws Exception {
		byte[] plain = new byte[32];
		new SecureRandom().nextBytes(plain);
		byte[] data = new PBE(CryptorToolDelegate.KEY_FILE_ALGORITHM).encrypt(plain, passphrase.toCharArray());
		File keyFile = new File(conf, "system" + File.separator + "idmb2.enc");
		Files.write(keyFile.toPath(), CryptUtil.makeHeader(CryptorToolDelegate.KEY_FILE_ALGORITHM, data));
		return keyFile;
	}

	/** Opens the enabled accepters and the passphrase port; returns the ports listened on. */
	public List<Integer> start() throws Exception {
		String bootstrapHost = "127.0.0.1";
		for (String name : new String[] { AccepterDefinition.NON_SECURE, AccepterDefinition.SECURE }) {
			AccepterDefinition ad = (AccepterDefinition) definitions(AccepterDefinition.class).get(name);
			if (ad == null || !ad.isEnabled())
				continue;
			InetAddress addr = InetAddress.getByName(ad.getIpAddress());
			ServerSocket ss = ad.isSecureConnection() ? sslContext().getServerSocketFactory().createServerSocket(ad.getPort(), 50, addr)
					: new ServerSocket(ad.getPort(), 50, addr);
			listen(ss, name);
			if (!ad.isSecureConnection())
				bootstrapHost = ad.getIpAddress();
		}
		listen(new ServerSocket(passphrasePort, 50, InetAddress.getByName(bootstrapHost)), "passphrase");
		List<Integer> ports = new ArrayList<Integer>();
		for (ServerSocket ss : listeners)
			ports.add(ss.getLocalPort());
		return ports;
	}

	/** Closes the listeners; main then ends. */
	public void stop() {
		synchronized (listeners) {
			for (ServerSocket ss : listeners) {
				try {
					ss.close();
				} catch (IOException e) {
					// closing anyway
				}
			}
		}
		stopped.countDown();
	}

	private SSLContext sslContext() throws Exception {
		SysSslInfoDef si = (SysSslInfoDef) definitions(SysSslInfoDef.class).get("defSslInfo");
		KeyStore ks = KeyStore.getInstance(si.getKeyStoreType());
		// A relative key store path is one from the server's bin folder, beside conf.
		File file = new File(si.getKeyStoreFile());
		if (!file.isAbsolute())
			file = new File(new File(conf.getAbsoluteFile().getParentFile(), "bin"), si.getKeyStoreFile());
		InputStream in = new FileInputStream(file);
		try {
			ks.load(in, si.getKeyStorePassword().toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, si.getKeyStorePassword().toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void listen(final ServerSocket ss, String name) {
		listeners.add(ss);
		System.out.println("StandInServer: " + name + " listener on " + ss.getInetAddress().getHostAddress() + ":" + ss.getLocalPort());
		Thread t = new Thread("accept-" + name) {
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						new Thread("connection-" + s.getPort()) {
							public void run() {
								serve(s);
							}
						}.start();
					} catch (IOException e) {
						// listener closed
					}
				}
			}
		};
		t.start();
	}

	/** Reads one idmbDoc after the other and answers each through the conversion filter. */
	private void serve(final Socket s) {
		Session session = new Session();
		try {
			AccepterClient channel = new AccepterClient(s.getInputStream(), s.getOutputStream());
			final java.io.OutputStream out = s.getOutputStream();
			ResponseHandler rh = new ResponseHandler() {
				public void handleResponse(Object response) {
					try {
						out.write((byte[]) response);
						out.flush();
					} catch (IOException e) {
						throw new IllegalStateException(e);
					}
				}
			};
			while (!session.shutdown) {
				String request;
				try {
					request = channel.getResponse();
				} catch (EOFException e) {
					break;
				}
				xmlFilter.handle(1, request, new DispatchContext(session, null, rh));
			}
		} catch (Exception e) {
			System.out.println("StandInServer: connection ended: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
		if (session.shutdown)
			stop();
	}

	/** Answers a request that the conversion filter has read. */
	public void handle(int type, Object request, DispatchContext ctx) {
		Session session = (Session) ctx.getSource();
		AbstractResponse response;
		if (request instanceof SystemRequest)
			response = system((SystemRequest) request, session);
		else if (request instanceof AuthenticationRequest)
			response = authenticate((AuthenticationRequest) request);
		else if (session.user == null)
			response = reply(responseFor(request), new HadrianMessage("HAAS005E", "anonymous"));
		else
			response = config((AbstractConfigRequest) request);
		response.setCorrelator(((Request) request).getCorrelator());
		ctx.getResponseHandler().handleResponse(response);
	}

	private AbstractResponse system(SystemRequest request, Session session) {
		SystemResponse response = new SystemResponse();
		String op = request.getOperation();
		if ("authenticate".equals(op)) {
			AuthInfo ai = (AuthInfo) request.getRequestData();
			HaasUserDef user = (HaasUserDef) definitions(HaasUserDef.class).get(ai.getUserId());
			if (user != null && user.getPassword() != null && user.getPassword().equals(ai.getPassword())) {
				session.user = ai.getUserId();
				return reply(response, new HadrianMessage("HAAS001I", ai.getUserId()));
			}
			session.user = null;
			return reply(response, new HadrianMessage("HAAS002E", String.valueOf(ai.getUserId())));
		}
		if ("passphraseInit".equals(op) || "shutdown".equals(op)) {
			if ("shutdown".equals(op) && session.user == null)
				return reply(response, new HadrianMessage("HAAS005E", "anonymous"));
			try {
				KeyMaster.readKeyFile(String.valueOf(request.getRequestData()).toCharArray(),
						new File(conf, "system" + File.separator + "idmb2.enc").getPath());
			} catch (Exception e) {
				return reply(response, new HadrianMessage("SEAS003E"));
			}
			if ("passphraseInit".equals(op))
				return reply(response, new HadrianMessage("SEAS002I"));
			session.shutdown = true;
			return reply(response, new HadrianMessage("SEAS007I"));
		}
		return reply(response, new HadrianMessage("CRUD023E", String.valueOf(op)));
	}

	/**
	 * A caller's authRequest (the engine's external authentication): the profile must name an
	 * authentication definition; the user is authenticated when a user of that id has that password.
	 */
	private AbstractResponse authenticate(AuthenticationRequest request) {
		AuthenticationResponse response = new AuthenticationResponse();
		if (definitions(AuthenticationDef.class).get(request.getProfile()) == null)
			return reply(response, new HadrianMessage("SEAS001E", "no authentication definition " + request.getProfile()));
		HaasUserDef user = (HaasUserDef) definitions(HaasUserDef.class).get(request.getUserId());
		response.setAuthenticated(user != null && user.getPassword() != null && user.getPassword().equals(request.getPassword()));
		return reply(response, new HadrianMessage(response.isAuthenticated() ? "HAAS001I" : "HAAS002E", String.valueOf(request.getUserId())));
	}

	private AbstractResponse config(AbstractConfigRequest request) {
		AbstractResponse response = responseFor(request);
		String op = request.getOperation();
		ConfigInfo data = request.getConfigData();
		Class kind = kindOf(data == null ? null : data.getClass());
		if (kind == null)
			return reply(response, new HadrianMessage("CRUD033E", new String[] { op, "no definition" }));
		synchronized (store) {
			Map<String, Object> defs = definitions(kind);
			String name = data.getName();
			try {
				if ("list".equals(op)) {
					Pattern p = Pattern.compile(name == null ? ".*" : name);
					List refs = (List) Class.forName(kind.getName() + "Refs").getDeclaredConstructor().newInstance();
					for (String n : defs.keySet()) {
						if (p.matcher(n).matches()) {
							ConfigInfo ref = (ConfigInfo) Class.forName(kind.getName() + "Ref").getDeclaredConstructor().newInstance();
							ref.setName(n);
							refs.add(ref);
						}
					}
					response.setConfigData((ConfigInfo) refs);
					return reply(response, new HadrianMessage("CRUD020I", name));
				}
				Object old = defs.get(name);
				if ("create".equals(op) && old != null)
					return reply(response, new HadrianMessage("CRUD033E", new String[] { op, name + " already exists" }));
				if (!"create".equals(op) && old == null)
					return reply(response, new HadrianMessage("CRUD033E", new String[] { op, name + " does not exist" }));
				if ("read".equals(op)) {
					response.setConfigData((ConfigInfo) old);
					return reply(response, new HadrianMessage("CRUD013I", name));
				} else if ("create".equals(op) || "update".equals(op)) {
					File f = old != null ? files.remove(old) : fileFor(kind, name);
					Files.write(f.toPath(), transformer.marshall(data).getBytes(StandardCharsets.UTF_8));
					defs.put(name, data);
					files.put(data, f);
					return reply(response, new HadrianMessage("create".equals(op) ? "CRUD011I" : "CRUD014I", name));
				} else if ("delete".equals(op)) {
					defs.remove(name);
					File f = files.remove(old);
					if (f != null)
						f.delete();
					return reply(response, new HadrianMessage("CRUD012I", name));
				}
				return reply(response, new HadrianMessage("CRUD023E", op));
			} catch (Exception e) {
				return reply(response, new HadrianMessage("CRUD033E", new String[] { op, String.valueOf(e.getMessage()) }));
			}
		}
	}

	private static AbstractResponse reply(AbstractResponse response, HadrianMessage message) {
		response.setMessage(message);
		return response;
	}

	/** The reply class of a config request: its class name with Response for Request. */
	private static AbstractResponse responseFor(Object request) {
		try {
			return (AbstractResponse) Class.forName(request.getClass().getName().replaceAll("Request$", "Response"))
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return new SystemResponse();
		}
	}

	/** The kind of a definition or reference: the class (or superclass) that has a class NameRef. */
	private static Class kindOf(Class c) {
		if (c != null && c.getName().endsWith("Ref"))
			return forName(c.getName().substring(0, c.getName().length() - 3));
		for (; c != null; c = c.getSuperclass()) {
			if (forName(c.getName() + "Ref") != null)
				return c;
		}
		return null;
	}

	private static Class forName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private Map<String, Object> definitions(Class kind) {
		synchronized (store) {
			Map<String, Object> defs = store.get(kind);
			if (defs == null)
				store.put(kind, defs = new TreeMap<String, Object>());
			return defs;
		}
	}

	private File fileFor(Class kind, String name) {
		String dir = DIRS.get(kind.getSimpleName());
		File d = new File(conf, dir == null ? "system" : dir);
		d.mkdirs();
		return new File(d, name + ".xml");
	}

	/** Reads every plain definition file under the folder; encrypted and other files are left alone. */
	private void load(File dir) throws IOException {
		File[] list = dir.listFiles();
		if (list == null)
			return;
		for (File f : list) {
			if (f.isDirectory()) {
				load(f);
				continue;
			}
			if (!f.getName().endsWith(".xml"))
				continue;
			String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
			if (!xml.startsWith("<"))
				continue;
			Object o;
			try {
				o = transformer.unmarshall(xml);
			} catch (Exception e) {
				continue;
			}
			Class kind = kindOf(o.getClass());
			if (kind != null) {
				try {
					definitions(kind).put((String) o.getClass().getMethod("getName").invoke(o), o);
					files.put(o, f);
				} catch (ReflectiveOperationException e) {
					// not a named definition
				}
			}
		}
	}
}

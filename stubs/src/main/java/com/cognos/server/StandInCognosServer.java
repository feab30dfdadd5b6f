// Stand-in for the IBM Cognos Business Intelligence server (a whole host program that cannot be had): a small
// server at the dispatcher address that lets the engine's report service run. It keeps a content store in memory,
// answers the SDK calls of CognosServerPort (one POST a call), hands logon credentials to the namespace's
// authentication provider as a Cognos server does, runs a stored report's <sqlText> over JDBC on the data source
// that the engine added, shows the columns of its list (each list column's data item: its name as the heading, the
// query column that its expression names as the values; a list that names none shows every column of the query) at
// the viewer address as a plain HTML table, and mails it when a run carries delivery options.
//   java -Dcognos.namespace.provider=CLASS -Dcognos.odbc.url=jdbc:mysql://HOST:PORT/ [-Dmail.smtp.host=.. -Dmail.smtp.port=.. -Dmail.from=..]
//        -cp "target/classes:target/lib/*" com.cognos.server.StandInCognosServer HOST PORT
// cognos.namespace (SCC_Cognos) is the namespace id; cognos.odbc.url is the JDBC URL that an ODBC data source
// name (DSN=...) of a connection string is appended to, as the ODBC set-up of a Cognos machine maps it.
package com.cognos.server;

import com.cognos.CAM_AAA.authentication.IBiBusHeader2;
import com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.developer.schemas.bibus._3.AsynchReply;
import com.cognos.developer.schemas.bibus._3.AsynchReplyStatusEnum;
import com.cognos.developer.schemas.bibus._3.AsynchSecondaryRequest;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.BiBusHeader;
import com.cognos.developer.schemas.bibus._3.CognosServerPort;
import com.cognos.developer.schemas.bibus._3.DataSourceConnection;
import com.cognos.developer.schemas.bibus._3.DataSourceSignon;
import com.cognos.developer.schemas.bibus._3.DeliveryOption;
import com.cognos.developer.schemas.bibus._3.DeliveryOptionAddressSMTPArray;
import com.cognos.developer.schemas.bibus._3.DeliveryOptionString;
import com.cognos.developer.schemas.bibus._3.HdrSession;
import com.cognos.developer.schemas.bibus._3.Option;
import com.cognos.developer.schemas.bibus._3.Report;
import com.cognos.developer.schemas.bibus._3.SetCookieVar;
import com.cognos.developer.schemas.bibus._3.StringProp;
import com.cognos.developer.schemas.bibus._3.TokenProp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class StandInCognosServer {
	private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
	private static final Pattern SQL_TEXT = Pattern.compile("<sqlText>(.*?)</sqlText>", Pattern.DOTALL);
	private static final Pattern STATIC_VALUE = Pattern.compile("<staticValue>([^<]*)</staticValue>");
	private static final Pattern DATA_ITEM = Pattern.compile("<dataItem name=\"([^\"]*)\"[^>]*>\\s*<expression>(.*?)</expression>", Pattern.DOTALL);
	private static final Pattern LIST_COLUMN = Pattern.compile("<listColumn>.*?<dataItemValue refDataItem=\"([^\"]*)\"", Pattern.DOTALL);
	/** The query column that a data item's expression names: [query].[column]. */
	private static final Pattern COLUMN_REFERENCE = Pattern.compile("\\[[^\\]]*\\]\\.\\[([^\\]]*)\\]");

	private final String host;
	private final int port;
	private final String namespace = System.getProperty("cognos.namespace", "SCC_Cognos");
	/** The content store: objects by search path, in the order they were added. */
	private final Map<String, BaseClass> store = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
	private final Map<String, String> passports = new ConcurrentHashMap<>();
	private INamespaceAuthenticationProvider2 provider;
	private HttpServer server;

	public StandInCognosServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public static void main(String[] args) throws Exception {
		StandInCognosServer cognos = new StandInCognosServer(args[0], Integer.parseInt(args[1]));
		cognos.start();
		System.out.println("Cognos stand-in dispatcher at http://" + args[0] + ":" + cognos.getPort() + "/p2pd/servlet/dispatch");
	}

	public void start() throws Exception {
		String providerClass = System.getProperty("cognos.namespace.provider");
		if (providerClass != null) {
			provider = (INamespaceAuthenticationProvider2) Class.forName(providerClass).getDeclaredConstructor().newInstance();
			provider.init(() -> namespace);
		}
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			byte[] reply;
			String type = "text/html; charset=UTF-8";
			if ("POST".equals(exchange.getRequestMethod())) {
				Object[] request = (Object[]) CognosServerPort.decode(exchange.getRequestBody());
				Object result;
				try {
					result = call(exchange.getRequestHeaders().getFirst(CognosServerPort.PASSPORT_HEADER), request);
				} catch (Exception e) {
					result = "FAULT " + e.getMessage();
				}
				reply = CognosServerPort.encode(result);
				type = "text/xml; charset=UTF-8";
			} else {
				Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
				reply = ("cognosViewer".equals(query.get("b_action")) ? viewer(query)
						: "<html><body>IBM Cognos stand-in dispatcher</body></html>").getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private Object call(String passport, Object[] request) throws Exception {
		String method = (String) request[0];
		if ("logon".equals(method))
			return logon(credentials((String) request[1]));
		if (passport == null || !passports.containsKey(passport))
			throw new Exception("CM-CAM-4005 Unable to authenticate because the credentials are invalid.");
		switch (method) {
		case "logoff":
			passports.remove(passport);
			return null;
		case "getActiveContentManager":
			return "http://" + host.toLowerCase() + ":" + getPort() + "/p2pd";
		case "query":
			return query((String) request[1]);
		case "add":
			return add(((com.cognos.developer.schemas.bibus._3.SearchPathSingleObject) request[1]).get_value(), (BaseClass[]) request[2]);
		case "update":
			for (BaseClass object : (BaseClass[]) request[1])
				if (object.getSearchPath() != null)
					store.put(object.getSearchPath().getValue(), object);
			return request[1];
		case "delete":
			int deleted = 0;
			for (BaseClass object : (BaseClass[]) request[1])
				if (object.getSearchPath() != null && store.keySet().removeIf(path -> path.equals(object.getSearchPath().getValue())
						|| path.startsWith(object.getSearchPath().getValue() + "/")))
					deleted++;
			return deleted;
		case "copyRename":
			BaseClass[] objects = (BaseClass[]) request[1];
			String[] names = (String[]) request[3];
			for (int i = 0; i < objects.length; i++) {
				BaseClass copy = (BaseClass) CognosServerPort.decode(new ByteArrayInputStream(CognosServerPort.encode(objects[i])));
				TokenProp name = new TokenProp();
				name.setValue(names != null && i < names.length ? names[i] : objects[i].getDefaultName().getValue());
				copy.setDefaultName(name);
				objects[i] = copy;
			}
			return add(((com.cognos.developer.schemas.bibus._3.SearchPathSingleObject) request[2]).get_value(), objects);
		case "getDeploymentOptions":
			return new Option[0];
		case "getParameters":
			report((String) request[1]);
			return reply(AsynchReplyStatusEnum.conversationComplete);
		case "run":
			Report report = report((String) request[1]);
			Option[] options = (Option[]) request[2];
			if (options != null && java.util.Arrays.stream(options).anyMatch(option -> option instanceof DeliveryOption))
				mail(report, options);
			return reply(AsynchReplyStatusEnum.complete);
		case "wait":
			return reply(AsynchReplyStatusEnum.complete);
		case "updateMetadata":
			return "<result>" + request[1] + "</result>";
		default: // release, startService, stopService
			return null;
		}
	}

	/** Hands the logon's credentials to the namespace's authentication provider, as a Cognos server does. */
	private BiBusHeader logon(Map<String, String> credentials) throws Exception {
		if (!namespace.equals(credentials.get("namespace")) || provider == null)
			throw new Exception("CM-CAM-4005 Unable to authenticate: unknown namespace " + credentials.get("namespace"));
		IVisa visa;
		try {
			visa = provider.logon(new IBiBusHeader2() {
				public String[] getCredentialValue(String name) {
					String value = credentials.get(name);
					return value == null || "null".equals(value) ? null : new String[] {value};
				}

				public String[] getTrustedCredentialValue(String name) {
					return null;
				}

				public String[] getFormFieldValue(String name) {
					return null;
				}
			});
		} catch (Exception e) {
			throw new Exception("CM-CAM-4005 Unable to authenticate: " + e.getMessage());
		}
		if (visa == null)
			throw new Exception("CM-CAM-4005 Unable to authenticate");
		String passport = UUID.randomUUID().toString();
		passports.put(passport, credentials.get("userid"));
		SetCookieVar cookie = new SetCookieVar();
		cookie.setName("cam_passport");
		cookie.setValue(passport);
		HdrSession session = new HdrSession();
		session.setSetCookieVars(new SetCookieVar[] {cookie});
		BiBusHeader header = new BiBusHeader();
		header.setHdrSession(session);
		return header;
	}

	private static Map<String, String> credentials(String xml) {
		Map<String, String> values = new HashMap<>();
		Matcher m = ELEMENT.matcher(xml);
		while (m.find())
			values.put(m.group(1), unescape(m.group(2)));
		return values;
	}

	/** The objects at a search path: the one stored there, or, for a path ending in a class, its children of that class. */
	private BaseClass[] query(String path) {
		List<BaseClass> found = new ArrayList<>();
		synchronized (store) {
			BaseClass object = store.get(path);
			if (object != null)
				found.add(object);
			else {
				int slash = path.lastIndexOf('/');
				String parent = path.substring(0, Math.max(slash, 0));
				String objectClass = path.substring(slash + 1);
				for (Map.Entry<String, BaseClass> e : store.entrySet())
					if (e.getKey().startsWith(parent + "/" + objectClass + "[") && e.getKey().indexOf('/', parent.length() + 1) < 0)
						found.add(e.getValue());
			}
		}
		return found.toArray(new BaseClass[0]);
	}

	private BaseClass[] add(String parent, BaseClass[] objects) {
		for (BaseClass object : objects) {
			String objectClass = object.getClass().getSimpleName().replaceFirst("_Type$", "");
			objectClass = Character.toLowerCase(objectClass.charAt(0)) + objectClass.substring(1);
			StringProp path = new StringProp();
			path.setValue(parent + "/" + objectClass + "[@name='" + (object.getDefaultName() == null ? "" : object.getDefaultName().getValue()) + "']");
			object.setSearchPath(path);
			store.put(path.getValue(), object);
		}
		return objects;
	}

	private Report report(String path) throws Exception {
		BaseClass object = store.get(path);
		if (!(object instanceof Report))
			throw new Exception("CM-REQ-4069 The object " + path + " is not found.");
		return (Report) object;
	}

	private static AsynchReply reply(AsynchReplyStatusEnum status) {
		AsynchSecondaryRequest release = new AsynchSecondaryRequest();
		release.setName("release");
		AsynchReply reply = new AsynchReply();
		reply.setStatus(status);
		reply.setPrimaryRequest(release);
		reply.setSecondaryRequests(new AsynchSecondaryRequest[] {release});
		reply.setDetails(new com.cognos.developer.schemas.bibus._3.AsynchDetail[0]);
		return reply;
	}

	/** The report's output: its static texts and, as an HTML table, the list's columns of its SQL's rows. */
	private String output(Report report) throws Exception {
		String spec = report.getSpecification().getValue();
		StringBuilder html = new StringBuilder("<html><head><title>").append(escape(report.getDefaultName().getValue()))
				.append("</title></head><body>\n");
		Matcher texts = STATIC_VALUE.matcher(spec);
		while (texts.find())
			if (!texts.group(1).startsWith("&lt;script") && !texts.group(1).matches("@\\w+@"))
				html.append("<p>").append(texts.group(1)).append("</p>\n");
		Matcher sql = SQL_TEXT.matcher(spec);
		if (!sql.find())
			throw new Exception("RSV-SRV-0040 The report " + report.getDefaultName().getValue() + " has no SQL.");
		try (Connection connection = dataSource(); Statement statement = connection.createStatement();
				ResultSet rows = statement.executeQuery(unescape(sql.group(1)))) {
			Map<String, String> items = new HashMap<>();
			Matcher item = DATA_ITEM.matcher(spec);
			while (item.find())
				items.put(item.group(1), item.group(2));
			List<String> headings = new ArrayList<>();
			List<Integer> shown = new ArrayList<>();
			Matcher listed = LIST_COLUMN.matcher(spec);
			while (listed.find()) {
				Matcher column = COLUMN_REFERENCE.matcher(items.getOrDefault(listed.group(1), ""));
				if (!column.find())
					throw new Exception("RSV-SRV-0040 The data item " + listed.group(1) + " names no column of the query.");
				headings.add(unescape(listed.group(1)));
				shown.add(rows.findColumn(unescape(column.group(1))));
			}
			ResultSetMetaData columns = rows.getMetaData();
			for (int i = 1; headings.isEmpty() && i <= columns.getColumnCount(); i++)
				shown.add(i);
			html.append("<table border=\"1\">\n<tr>");
			for (int i = 0; i < shown.size(); i++)
				html.append("<th>").append(escape(headings.isEmpty() ? columns.getColumnLabel(shown.get(i)) : headings.get(i))).append("</th>");
			html.append("</tr>\n");
			while (rows.next()) {
				html.append("<tr>");
				for (int i : shown)
					html.append("<td>").append(escape(rows.getString(i))).append("</td>");
				html.append("</tr>\n");
			}
			html.append("</table>\n");
		}
		return html.append("</body></html>\n").toString();
	}

	/** Opens the data source that the engine added: its connection string's DSN, user and password. */
	private Connection dataSource() throws Exception {
		String connectionString = null;
		String signon = null;
		synchronized (store) {
			for (BaseClass object : store.values())
				if (object instanceof DataSourceConnection)
					connectionString = ((DataSourceConnection) object).getConnectionString().getValue();
				else if (object instanceof DataSourceSignon)
					signon = ((DataSourceSignon) object).getCredentials().getValue();
		}
		if (connectionString == null || signon == null)
			throw new Exception("QE-DEF-0285 The data source is not defined.");
		Map<String, String> fields = new HashMap<>();
		for (String field : connectionString.split(";"))
			if (field.contains("="))
				fields.put(field.substring(0, field.indexOf('=')).toUpperCase(), field.substring(field.indexOf('=') + 1));
		Map<String, String> user = credentials(signon);
		String url = fields.containsKey("URL") ? fields.get("URL") : System.getProperty("cognos.odbc.url") + fields.get("DSN");
		return DriverManager.getConnection(url, user.get("username"), user.get("password"));
	}

	private String viewer(Map<String, String> query) {
		try {
			return output(report(query.get("ui.object")));
		} catch (Exception e) {
			return "<html><body><p>" + escape(e.getMessage()) + "</p></body></html>";
		}
	}

	/** Runs the report and mails its output to the addresses of the delivery options. */
	private void mail(Report report, Option[] options) throws Exception {
		Session session = Session.getInstance(System.getProperties());
		MimeMessage message = new MimeMessage(session);
		String body = "";
		for (Option option : options)
			if (option instanceof DeliveryOptionAddressSMTPArray) {
				DeliveryOptionAddressSMTPArray addresses = (DeliveryOptionAddressSMTPArray) option;
				Message.RecipientType type = "ccAddress".equals(addresses.getName().name()) ? Message.RecipientType.CC : Message.RecipientType.TO;
				for (com.cognos.developer.schemas.bibus._3.AddressSMTP address : addresses.getValue())
					message.addRecipient(type, new InternetAddress(address.get_value()));
			} else if (option instanceof DeliveryOptionString) {
				DeliveryOptionString text = (DeliveryOptionString) option;
				if ("subject".equals(text.getName().name()))
					message.setSubject(text.getValue());
				else if (text.getValue() != null)
					body = "<p>" + escape(text.getValue()) + "</p>\n";
			}
		if (System.getProperty("mail.from") != null)
			message.setFrom(new InternetAddress(System.getProperty("mail.from")));
		message.setContent(body + output(report), "text/html; charset=UTF-8");
		Transport.send(message);
	}

	private static Map<String, String> parameters(String query) {
		Map<String, String> values = new HashMap<>();
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.contains("="))
					values.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		return values;
	}

	private static String unescape(String xml) {
		return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

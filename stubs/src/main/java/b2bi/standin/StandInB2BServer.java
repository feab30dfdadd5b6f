// Stand-in for a B2B Integrator / File Gateway server (the maker's server, which cannot be had), for the engine's
// B2B node service (GISNodeService) to monitor. It listens on 127.0.0.1 and answers the SOAP posts that GISUtil
// sends to /soap and /soap-sync: a body of the sign-on (mesaAuth: principal, auth) and the request (RequestType and
// its elements), answered by a SOAP message whose first attachment is the XML that the engine reads:
//   getInfo       <info>: osType, user.timezone, timezoneOffset (this JVM's) and the rows of SI_VERSION
//   getLicense    <licenseInfo><IntegratorLicenseSet>: one IntegratorLicense of each row of INTEGRATOR_LICENSE
//   OpsCommand    consolidatedstatus (<SystemStatus><AppServer>: node and location of NODES) and LISTNODESTATUS
//                 (<NODES>: a NODE of each row, name and status), LISTPERIMETERCLIENTS (<PERIMETER_SERVICES>: an ENTRY of
//                 each row of PERIMETER_SERVICES) and ADAPTERSTATUS?name=NODE (<ADAPTERSTATUS>: an SII of each row of
//                 ADAPTER_STATUS whose targetenv is NODE)
//   runSql        the Sql run as given on its database (at most RecordLimit rows), <rows><row>COLUMN...</row></rows>
//   getBPHistory  the steps of WORKFLOW_CONTEXT (with their WFD_NAME) that ended at FromDate or later, by end time,
//                 less the WFD_IDs of BpExclusionList (or only those of BpInclusionList)
// A sign-on that is not a row of USERS, or another request, is answered <rows><errorResponse>.
// Its database is an in-memory Derby database filled from its data file (stubs/b2bi/b2bi-data.sql, one SQL statement
// a line, "--" starts a comment), the schema first; load runs another such file while it runs.
//
// Start: java -cp "target/classes:target/lib/*" b2bi.standin.StandInB2BServer [-port PORT] [DATA FILE]
package b2bi.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class StandInB2BServer {

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final Connection db;
    private HttpServer server;

    public StandInB2BServer(File dataFile) throws IOException, SQLException {
        db = DriverManager.getConnection("jdbc:derby:memory:b2bi" + DATABASES.incrementAndGet() + ";create=true");
        load(dataFile);
    }

    /** Runs the statements of a data file on the database, as the server's history grows while it runs. */
    public synchronized void load(File dataFile) throws IOException, SQLException {
        try (Statement s = db.createStatement()) {
            for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("--")) s.execute(line.endsWith(";") ? line.substring(0, line.length() - 1) : line);
            }
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() throws SQLException {
        server.stop(0);
        db.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            answer = answer(request);
        } catch (Exception e) {
            answer = error("CCGIS001", String.valueOf(e.getMessage()));
        }
        try {
            SOAPMessage reply = MessageFactory.newInstance().createMessage();
            AttachmentPart part = reply.createAttachmentPart();
            part.setDataHandler(new DataHandler(new ByteArrayDataSource(answer.getBytes(StandardCharsets.UTF_8), "text/xml")));
            reply.addAttachmentPart(part);
            reply.saveChanges();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            reply.writeTo(body);
            exchange.getResponseHeaders().set("Content-Type", reply.getMimeHeaders().getHeader("Content-Type")[0]);
            exchange.sendResponseHeaders(200, body.size());
            try (OutputStream out = exchange.getResponseBody()) {
                body.writeTo(out);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private synchronized String answer(Document request) throws Exception {
        String user = text(request, "principal"), password = text(request, "auth");
        try (PreparedStatement s = db.prepareStatement("SELECT USER_ID FROM USERS WHERE USER_ID = ? AND PASSWORD = ?")) {
            s.setString(1, user);
            s.setString(2, password);
            try (ResultSet rs = s.executeQuery()) {
                if (!rs.next()) return error("CCGIS002", "Authentication failed for user " + user);
            }
        }
        String type = text(request, "RequestType"), command = text(request, "Command");
        String limit = text(request, "RecordLimit");
        int recordLimit = limit == null ? 0 : Integer.parseInt(limit.trim());
        if ("getInfo".equals(type)) {
            TimeZone tz = TimeZone.getDefault();
            return "<info><osType>" + escape(System.getProperty("os.name")) + "</osType><user.timezone>" + tz.getID()
                    + "</user.timezone><timezoneOffset>" + tz.getOffset(System.currentTimeMillis()) / 1000 + "</timezoneOffset>"
                    + rows(null, 0, "SELECT * FROM SI_VERSION") + "</info>";
        } else if ("getLicense".equals(type)) {
            return "<licenseInfo><IntegratorLicenseSet>" + rows("IntegratorLicense", 0, "SELECT * FROM INTEGRATOR_LICENSE")
                    + "</IntegratorLicenseSet></licenseInfo>";
        } else if ("OpsCommand".equals(type) && command != null && command.startsWith("consolidatedstatus")) {
            return "<SystemStatus><AppServer>" + rows(null, 0, "SELECT NODE_NAME AS \"node\", LOCATION AS \"location\" FROM NODES")
                    + "</AppServer></SystemStatus>";
        } else if ("OpsCommand".equals(type) && "LISTNODESTATUS".equals(command)) {
            return "<NODES>" + rows("NODE", 0, "SELECT NODE_NAME AS \"name\", STATUS AS \"status\" FROM NODES") + "</NODES>";
        } else if ("OpsCommand".equals(type) && "LISTPERIMETERCLIENTS".equals(command)) {
            return "<PERIMETER_SERVICES>" + rows("ENTRY", 0, "SELECT * FROM PERIMETER_SERVICES") + "</PERIMETER_SERVICES>";
        } else if ("OpsCommand".equals(type) && command != null && command.startsWith("ADAPTERSTATUS?name=")) {
            return "<ADAPTERSTATUS>" + rows("SII", 0, "SELECT * FROM ADAPTER_STATUS WHERE \"targetenv\" = ?", command.substring("ADAPTERSTATUS?name=".length()))
                    + "</ADAPTERSTATUS>";
        } else if ("runSql".equals(type)) {
            return "<rows>" + rows("row", recordLimit, text(request, "Sql")) + "</rows>";
        } else if ("getBPHistory".equals(type)) {
            SimpleDateFormat from = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
            List<Object> params = new ArrayList<Object>();
            params.add(new Timestamp(from.parse(text(request, "FromDate")).getTime()));
            String sql = "SELECT D.NAME AS WFD_NAME, W.* FROM WORKFLOW_CONTEXT W JOIN WFD D ON D.WFD_ID = W.WFD_ID WHERE W.END_TIME >= ?";
            String excluded = text(request, "BpExclusionList"), included = text(request, "BpInclusionList");
            String ids = excluded != null ? excluded : included;
            if (ids != null && ids.trim().length() > 0 && !"null".equals(ids)) {
                StringBuilder in = new StringBuilder();
                for (String id : ids.split(",")) {
                    in.append(in.length() == 0 ? "?" : ", ?");
                    params.add(Integer.valueOf(id.trim()));
                }
                sql += " AND W.WFD_ID " + (excluded != null ? "NOT " : "") + "IN (" + in + ")";
            }
            return "<rows>" + rows("row", recordLimit, sql + " ORDER BY W.END_TIME, W.WORKFLOW_ID, W.STEP_ID", params.toArray()) + "</rows>";
        }
        return error("CCGIS003", "Unsupported request " + type + (command == null ? "" : " " + command));
    }

    /** The rows of a query, each in an element named row (none when null) holding an element of each column's label. */
    private String rows(String row, int limit, String sql, Object... params) throws SQLException {
        StringBuilder xml = new StringBuilder();
        try (PreparedStatement s = db.prepareStatement(sql)) {
            s.setMaxRows(limit);
            for (int i = 0; i < params.length; i++) s.setObject(i + 1, params[i]);
            try (ResultSet rs = s.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    if (row != null) xml.append('<').append(row).append('>');
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object value = rs.getObject(i);
                        String text = value instanceof Timestamp ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) : rs.getString(i);
                        String name = md.getColumnLabel(i);
                        xml.append('<').append(name).append('>').append(text == null ? "" : escape(text)).append("</").append(name).append('>');
                    }
                    if (row != null) xml.append("</").append(row).append('>');
                }
            }
        }
        return xml.toString();
    }

    private static String error(String code, String message) {
        return "<rows><errorResponse><errorCode>" + code + "</errorCode><errorMessage>" + escape(message) + "</errorMessage></errorResponse></rows>";
    }

    private static String text(Document request, String localName) {
        NodeList nodes = request.getElementsByTagNameNS("*", localName);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        String data = "stubs/b2bi/b2bi-data.sql";
        for (int i = 0; i < args.length; i++) {
            if ("-port".equals(args[i])) port = Integer.parseInt(args[++i]);
            else data = args[i];
        }
        StandInB2BServer server = new StandInB2BServer(new File(data));
        server.start(port);
        System.out.println("B2B stand-in listening on http://127.0.0.1:" + server.getPort() + "/soap");
    }
}

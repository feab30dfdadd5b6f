// Stand-in for a TEM (endpoint manager) server, an outside server that commands other machines and is
// not rebuilt: it answers over HTTPS the /api/ requests that com.obbenor.scc.tem.TEMServer sends,
// asks for basic authentication and refuses a wrong user or password, keeps uploaded files, imported
// tasks and analyses in memory, and manages no computers (a query has no results).
package tem.standin;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.w3c.dom.Document;

public class StandInTEMServer {
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> tasks = new ConcurrentHashMap<>();
    /** Analyses by site ("custom/MySite"), each by ID. */
    private final Map<String, Map<String, String>> analyses = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final HttpsServer server;
    private final String base;

    /**
     * Listens on a free port of 127.0.0.1 with a new self-signed certificate, and writes that
     * certificate to trustStore (JKS) for the client.
     */
    public StandInTEMServer(String user, String password, File trustStore, String trustStorePassword) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        Date now = new Date();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
            BigInteger.valueOf(now.getTime()), now, new Date(now.getTime() + 365L * 86400000L), name, pair.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        char[] pw = trustStorePassword.toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        keys.load(null, null);
        keys.setKeyEntry("tem", pair.getPrivate(), pw, new X509Certificate[] {cert});
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("tem", cert);
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        base = "https://127.0.0.1:" + getPort();
        server.createContext("/api/", this::api).setAuthenticator(new BasicAuthenticator("TEM") {
            @Override
            public boolean checkCredentials(String u, String p) {
                return user.equals(u) && password.equals(p);
            }
        });
        server.createContext("/Uploads/", this::download);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("POST") && path.equals("upload")) {
                reply(ex, 200, upload(ex.getRequestHeaders().getFirst("Content-Disposition"), body));
            } else if (method.equals("POST") && path.equals("import/master")) {
                String id = String.valueOf(nextId.getAndIncrement());
                String title = title(body, "Task");
                tasks.put(id, new String(body, StandardCharsets.ISO_8859_1));
                reply(ex, 200, "<BESAPI><Task Resource=\"" + base + "/api/task/master/" + id + "\"><Name>" + title
                    + "</Name><ID>" + id + "</ID></Task></BESAPI>");
            } else if (method.equals("GET") && path.startsWith("analyses/")) {
                StringBuilder list = new StringBuilder("<BESAPI>");
                for (Map.Entry<String, String> a : site(path.substring("analyses/".length())).entrySet()) {
                    list.append("<Analysis><Name>").append(title(a.getValue().getBytes(StandardCharsets.ISO_8859_1),
                        "Analysis")).append("</Name><ID>").append(a.getKey()).append("</ID></Analysis>");
                }
                reply(ex, 200, list.append("</BESAPI>").toString());
            } else if (method.equals("POST") && path.startsWith("analyses/")) {
                String id = String.valueOf(nextId.getAndIncrement());
                title(body, "Analysis");
                site(path.substring("analyses/".length())).put(id, new String(body, StandardCharsets.ISO_8859_1));
                reply(ex, 200, "<BESAPI><Analysis><ID>" + id + "</ID></Analysis></BESAPI>");
            } else if (path.startsWith("analysis/") && path.lastIndexOf('/') > "analysis/".length()) {
                int cut = path.lastIndexOf('/');
                Map<String, String> site = site(path.substring("analysis/".length(), cut));
                String id = path.substring(cut + 1);
                if (!site.containsKey(id)) {
                    reply(ex, 404, "<BESAPI/>");
                } else if (method.equals("PUT")) {
                    title(body, "Analysis");
                    site.put(id, new String(body, StandardCharsets.ISO_8859_1));
                    reply(ex, 200, "<BESAPI/>");
                } else {
                    reply(ex, 200, site.get(id));
                }
            } else if (method.equals("GET") && path.equals("query")) {
                reply(ex, 200, "<BESAPI><Query><Result></Result></Query></BESAPI>");
            } else if (method.equals("GET") && (path.equals("actions") || path.equals("properties"))) {
                reply(ex, 200, "<BESAPI></BESAPI>");
            } else {
                reply(ex, 404, "<BESAPI/>");
            }
        } catch (IllegalArgumentException e) {
            reply(ex, 400, e.getMessage());
        }
    }

    private Map<String, String> site(String name) {
        return analyses.computeIfAbsent(name, k -> new TreeMap<>());
    }

    private String upload(String disposition, byte[] data) {
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (at < 0 || data.length == 0) {
            throw new IllegalArgumentException("An upload needs a file name and content");
        }
        String name = disposition.substring(at + "filename=".length()).trim();
        String sha1;
        try {
            sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        uploads.put(sha1 + "/" + name, data);
        return "<BESAPI><FileUpload><Name>" + name + "</Name><URL>" + base + "/Uploads/" + sha1 + "/" + name
            + "</URL><SHA1>" + sha1 + "</SHA1><Size>" + data.length + "</Size></FileUpload></BESAPI>";
    }

    private void download(HttpExchange ex) throws IOException {
        byte[] data = uploads.get(ex.getRequestURI().getPath().substring("/Uploads/".length()));
        ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        if (data != null) {
            ex.getResponseBody().write(data);
        }
        ex.close();
    }

    /** The Title of the BES document's element (Task, Analysis); refuses what is not one. */
    private static String title(byte[] xml, String element) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            org.w3c.dom.NodeList found = doc.getDocumentElement().getElementsByTagName(element);
            if (!doc.getDocumentElement().getNodeName().equals("BES") || found.getLength() == 0) {
                throw new IllegalArgumentException("Not a BES " + element);
            }
            return ((org.w3c.dom.Element) found.item(0)).getElementsByTagName("Title").item(0).getTextContent()
                .replace("&", "&amp;").replace("<", "&lt;");
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a BES " + element + ": " + e.getMessage());
        }
    }

    private static void reply(HttpExchange ex, int status, String xml) throws IOException {
        String doc = xml.startsWith("<?xml") ? xml : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml;
        byte[] out = doc.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /**
     * args: the TEMTask.properties to serve (its user and password) and a folder. Writes the trust
     * store and, once it listens, a copy of the properties that points at this server's port there;
     * runs until killed.
     */
    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(args[0])) {
            props.load(in);
        }
        File dir = new File(args[1]);
        dir.mkdirs();
        File trustStore = new File(dir, "truststore.jks");
        StandInTEMServer tem = new StandInTEMServer(props.getProperty("temUserID"), props.getProperty("temPassword"),
            trustStore, props.getProperty("trustStorePassword", "changeit"));
        tem.start();
        props.setProperty("temHost", "127.0.0.1");
        props.setProperty("temPort", String.valueOf(tem.getPort()));
        props.setProperty("trustStorePathname", trustStore.getPath());
        File copy = new File(dir, new File(args[0]).getName());
        try (OutputStream out = new FileOutputStream(copy)) {
            props.store(out, "TEM stand-in on this machine");
        }
        System.out.println("TEM stand-in listening on " + tem.base + "/api/ ; properties: " + copy.getPath());
    }
}

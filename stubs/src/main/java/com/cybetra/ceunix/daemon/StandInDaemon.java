// Stand-in for the Connect:Enterprise UNIX daemon (the maker's file-transfer server, an outside
// server that cannot be had), for the CE UNIX admin application (005_cybetra, ceuadmin) and the
// engine's CE UNIX node service to talk to. It listens on 127.0.0.1, and keeps its administrators,
// definition files (accounts, schedules, ...) and mailbox batches in a data file
// (stubs/cedaemon/daemon-data.txt; the format is described at its top).
//
// Protocol: each message is a 4-byte big-endian length and ISO-8859-1 text. The opening is
// "PORT SINGLE_SOCKET" or "NO-SSL", answered by <SysInfo> (code 0100), or "AUTH TLS-P" (answered
// 234, then TLS on the same socket with the identity of -identity, then "PBSZ 0" and "PROT P",
// each answered 200, then <SysInfo>). Then each request is its root name followed by an XML
// document: UserLogon, UserLogoff, DirContents, CmuSessionRequest (the daemons it runs),
// CmuReportRequest (the statistics records of a report type, rcd, acd or off, in a time window), CmulistRequest, CmuRequest (extract to the file
// HdrFileName of this machine, delete, erase) and CmuBatchRequest (extract for a view, answered by the length of the
// data, the preamble 01000100 and the data). Errors are answered <Response> with a code of the application's message bundle.
//
// Start: java -cp "target/classes:target/lib/*" com.cybetra.ceunix.daemon.StandInDaemon [-port PORT]
//            [-identity stubs/cedaemon/daemon-identity.pem] [DATA FILE]
package com.cybetra.ceunix.daemon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StandInDaemon {

    private static final String ISO = "ISO-8859-1";

    private final File dataFile;
    private final List<String[]> records = new ArrayList<String[]>();
    private SSLContext tls;
    private ServerSocket server;
    private int sessions;

    public StandInDaemon(File dataFile) throws IOException {
        this.dataFile = dataFile;
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = -1;
        String identity = null;
        String data = "stubs/cedaemon/daemon-data.txt";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-port")) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("-identity")) {
                identity = args[++i];
            } else {
                data = args[i];
            }
        }
        StandInDaemon daemon = new StandInDaemon(new File(data));
        if (identity != null) {
            daemon.setIdentity(new File(identity));
        }
        daemon.start(port >= 0 ? port : Integer.parseInt(daemon.first("port")[1]));
        System.out.println("CE UNIX stand-in daemon listening on 127.0.0.1:" + daemon.getPort());
    }

    /** The TLS identity (a PEM file: a PKCS#8 key and its certificate) that AUTH TLS-P takes. */
    public void setIdentity(File pem) throws Exception {
        String text = new String(Files.readAllBytes(pem.toPath()), StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("-----BEGIN ([A-Z ]+)-----([^-]*)-----END \\1-----").matcher(text);
        PrivateKey key = null;
        List<Certificate> chain = new ArrayList<Certificate>();
        while (m.find()) {
            byte[] der = Base64.getMimeDecoder().decode(m.group(2));
            if (m.group(1).equals("PRIVATE KEY")) {
                key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            } else if (m.group(1).equals("CERTIFICATE")) {
                chain.add(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)));
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("daemon", key, new char[0], chain.toArray(new Certificate[0]));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, new char[0]);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, new SecureRandom());
    }

    /** Listens on 127.0.0.1 (port 0: a free one) and serves each connection in its own thread. */
    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accepter = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "ce-daemon-session").start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "ce-daemon");
        accepter.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String opening = read(in);
            if (opening == null) {
                return;
            }
            if (opening.equals("AUTH TLS-P") && tls != null) {
                write(out, "234 AUTH TLS-P accepted, start the TLS handshake");
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true);
                secure.setUseClientMode(false);
                secure.setEnabledCipherSuites(secure.getSupportedCipherSuites());
                in = new BufferedInputStream(secure.getInputStream());
                out = new BufferedOutputStream(secure.getOutputStream());
                for (String command : new String[] { "PBSZ 0", "PROT P" }) {
                    if (!command.equals(read(in))) {
                        write(out, "503 " + command + " expected");
                        return;
                    }
                    write(out, "200 " + command + " command successful");
                }
            } else if (opening.startsWith("AUTH")) {
                write(out, "504 " + opening + " is not supported");
                return;
            } else if (!opening.equals("PORT SINGLE_SOCKET") && !opening.equals("NO-SSL")) {
                return;
            }
            write(out, sysInfo());
            String session = null;
            String request;
            while ((request = read(in)) != null) {
                int lt = request.indexOf('<');
                String name = lt < 0 ? request : request.substring(0, lt);
                Document doc = lt < 0 ? null : parse(request.substring(lt));
                if (name.equals("UserLogon")) {
                    session = logon(doc, out);
                } else if (session == null || doc == null || !session.equals(text(doc, "HdrSessionID"))) {
                    write(out, response("502"));
                } else if (name.equals("UserLogoff")) {
                    write(out, response("000"));
                    return;
                } else if (name.equals("DirContents")) {
                    write(out, dirContents(doc));
                } else if (name.equals("CmuSessionRequest")) {
                    write(out, "<CmuSessionResponse><HdrSessionID>" + session + "</HdrSessionID>" + fields("daemon", "Daemon")
                            + "</CmuSessionResponse>");
                } else if (name.equals("CmuReportRequest")) {
                    write(out, report(doc, session));
                } else if (name.equals("CmulistRequest")) {
                    write(out, batchList(doc, session));
                } else if (name.equals("CmuBatchRequest") && "extract".equals(text(doc, "HdrOperation"))) {
                    extract(doc, out);
                } else if (name.equals("CmuRequest") && "extract".equals(text(doc, "HdrOperation"))) {
                    write(out, response(extractToFile(doc)));
                } else if (name.equals("CmuRequest") && ("delete".equals(text(doc, "HdrOperation")) || "erase".equals(text(doc, "HdrOperation")))) {
                    write(out, response(delete(doc) ? "000" : "072"));
                } else {
                    write(out, response("500"));
                }
            }
        } catch (Exception e) {
            // the connection ends
        }
    }

    private String logon(Document doc, OutputStream out) throws IOException {
        String id = doc == null ? null : text(doc, "LogonUserID");
        String password = doc == null ? null : text(doc, "Password");
        for (String[] r : records) {
            if (r[0].equals("user") && r[1].equals(id) && r[2].equals(password)) {
                String session;
                synchronized (this) {
                    session = "S" + (++sessions) + Long.toHexString(new SecureRandom().nextLong());
                }
                StringBuilder xml = new StringBuilder("<LogonResponse><HdrSessionID>" + session
                        + "</HdrSessionID><ResponseType>000</ResponseType><Permissions>");
                for (int i = 3; i < r.length; i++) {
                    String[] resource = r[i].split("=", 2);
                    xml.append("<Resource ResourceName=\"").append(esc(resource[0])).append("\">");
                    for (String permission : resource[1].split(",")) {
                        xml.append("<Permission>").append(permission).append("</Permission>");
                    }
                    xml.append("</Resource>");
                }
                write(out, xml.append("</Permissions></LogonResponse>").toString());
                return session;
            }
        }
        write(out, "<LogonResponse><ResponseType>005</ResponseType><ResponseMessage>Logon failed</ResponseMessage></LogonResponse>");
        return null;
    }

    /** A folder of definition files by its name, or a directory of this machine by its path. */
    private String dirContents(Document doc) {
        String path = text(doc, "PathName");
        StringBuilder xml = new StringBuilder("<DirContents>");
        if (path != null && path.length() > 0) {
            File dir = new File(path);
            xml.append("<PathName>").append(esc(dir.getAbsolutePath())).append("</PathName>");
            File[] files = dir.listFiles();
            if (files == null) {
                return response("072");
            }
            for (File f : files) {
                xml.append("<FN t=\"").append(f.isDirectory() ? "directory" : "regular").append("\">").append(esc(f.getName())).append("</FN>");
            }
        } else {
            String dir = text(doc, "DirName");
            xml.append("<HdrFileName>").append(esc(dir)).append("</HdrFileName>");
            for (String[] r : records) {
                if (r[0].equals("file") && r[1].equals(dir)) {
                    xml.append("<FN>").append(esc(r[2])).append("</FN>");
                }
            }
        }
        return xml.append("</DirContents>").toString();
    }

    private synchronized String batchList(Document doc, String session) {
        StringBuilder xml = new StringBuilder();
        int count = 0;
        for (String[] r : records) {
            if (r[0].equals("batch") && matches(doc, r)) {
                count++;
                xml.append("<Report><MbxId>").append(esc(r[1])).append("</MbxId><BId>").append(esc(r[2]))
                        .append("</BId><BNum>#").append(r[3]).append("</BNum><OrgId>").append(esc(r[4]))
                        .append("</OrgId><CrtDate>").append(r[5]).append("</CrtDate><CrtTime>").append(r[6])
                        .append("</CrtTime><Bytes>").append(data(r).length).append("</Bytes></Report>");
            }
        }
        return "<CmulistReport><HdrSessionID>" + session + "</HdrSessionID><TotalCount>" + count + "</TotalCount>" + xml
                + "</CmulistReport>";
    }

    /**
     * The statistics records of the report asked for (HdrOperation rcd, acd or off) that ended in the minutes from
     * FromDateTime to EndDateTime (yyyyMMdd:HHmm, node time; no end: up to now).
     */
    private synchronized String report(Document doc, String session) {
        String from = minute(text(doc, "FromDateTime"));
        String to = minute(text(doc, "EndDateTime"));
        StringBuilder xml = new StringBuilder();
        int count = 0;
        for (String[] r : records) {
            String end = minute(r.length > 3 ? r[3] : null);
            if (r[0].equals("stat") && r[1].equals(text(doc, "HdrOperation")) && (from == null || end.compareTo(from) >= 0)
                    && (to == null || end.compareTo(to) <= 0)) {
                count++;
                xml.append("<Report><Start>").append(r[2]).append("</Start><End>").append(r[3]).append("</End>")
                        .append(fields(r, 4)).append("</Report>");
            }
        }
        return "<CmuReportResponse><HdrSessionID>" + session + "</HdrSessionID><TotalCount>" + count + "</TotalCount>" + xml
                + "</CmuReportResponse>";
    }

    /** The minute of a date and time (yyyyMMdd:HHmm or yyyy/MM/dd HH:mm:ss) as yyyyMMddHHmm, or null. */
    private static String minute(String dateTime) {
        String digits = dateTime == null ? "" : dateTime.replaceAll("[^0-9]", "");
        return digits.length() < 12 ? null : digits.substring(0, 12);
    }

    /** A batch matches when each of mailbox, batch ID, number and originator asked for is its own. */
    private static boolean matches(Document doc, String[] batch) {
        String number = text(doc, "BNum");
        return same(text(doc, "MbxId"), batch[1]) && same(text(doc, "BId"), batch[2])
                && same(number == null ? null : number.replace("#", ""), batch[3]) && same(text(doc, "OrgId"), batch[4]);
    }

    private static boolean same(String asked, String value) {
        return asked == null || asked.length() == 0 || asked.equals(value);
    }

    private void extract(Document doc, OutputStream out) throws IOException {
        String[] batch = find(doc);
        if (batch == null) {
            write(out, response("072"));
            return;
        }
        byte[] data = data(batch);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.write("01000100".getBytes(ISO));
        d.write(data);
        d.flush();
    }

    /** Writes the batch to the file HdrFileName of this machine: 000, 072 (no such batch), 012 (no name) or 022. */
    private String extractToFile(Document doc) {
        String[] batch = find(doc);
        String file = text(doc, "HdrFileName");
        if (batch == null || file == null || file.length() == 0) {
            return batch == null ? "072" : "012";
        }
        try {
            Files.write(new File(file).toPath(), data(batch));
            return "000";
        } catch (IOException e) {
            return "022";
        }
    }

    private synchronized String[] find(Document doc) {
        for (String[] r : records) {
            if (r[0].equals("batch") && matches(doc, r)) {
                return r;
            }
        }
        return null;
    }

    private synchronized boolean delete(Document doc) throws IOException {
        boolean found = records.removeIf(r -> r[0].equals("batch") && matches(doc, r));
        if (found) {
            List<String> lines = new ArrayList<String>();
            for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.startsWith("batch|") || records.stream().anyMatch(r -> line.equals(String.join("|", r)))) {
                    lines.add(line);
                }
            }
            Files.write(dataFile.toPath(), lines, StandardCharsets.UTF_8);
        }
        return found;
    }

    private static byte[] data(String[] batch) {
        try {
            return URLDecoder.decode(batch[7], ISO).getBytes(ISO);
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private String sysInfo() {
        return "<SysInfo><ResponseType>0100</ResponseType>" + fields(first("sysinfo")) + "</SysInfo>";
    }

    /** Each record of the kind as an element of the given name, its NAME=VALUE fields as children. */
    private synchronized String fields(String kind, String element) {
        StringBuilder xml = new StringBuilder();
        for (String[] r : records) {
            if (r[0].equals(kind)) {
                xml.append('<').append(element).append('>').append(fields(r)).append("</").append(element).append('>');
            }
        }
        return xml.toString();
    }

    private static String fields(String[] record) {
        return fields(record, 1);
    }

    private static String fields(String[] record, int first) {
        StringBuilder xml = new StringBuilder();
        for (int i = first; i < record.length; i++) {
            String[] field = record[i].split("=", 2);
            xml.append('<').append(field[0]).append('>').append(esc(field[1])).append("</").append(field[0]).append('>');
        }
        return xml.toString();
    }

    private String[] first(String kind) {
        for (String[] r : records) {
            if (r[0].equals(kind)) {
                return r;
            }
        }
        throw new IllegalStateException("No " + kind + " record in " + dataFile);
    }

    private static String response(String code) {
        return "<Response><ResponseType>" + code + "</ResponseType></Response>";
    }

    private static Document parse(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(in);
        try {
            byte[] b = new byte[d.readInt()];
            d.readFully(b);
            return new String(b, ISO);
        } catch (EOFException e) {
            return null;
        }
    }

    private static void write(OutputStream out, String message) throws IOException {
        byte[] b = message.getBytes(ISO);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(b.length);
        d.write(b);
        d.flush();
    }
}

/*
 * Polls a mail server for license files sent as attachments and imports the valid ones into the
 * license service. On each timer tick, run reads the connection settings from the LicenseService
 * and, unless stopping was requested, gather opens the INBOX read-write, walks every message and
 * marks each one for deletion. The walk recurses through MIME parts, turns each named attachment
 * into text and checks it with validateAPKey. Valid text is stored as a ServerLicense; invalid
 * text is broadcast as an error. The sender address is kept in the shared from field between
 * dumpEnvelope and getLicenseFromPart.
 */
package com.obbenor.scc.agent.services.node.license;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.LicenseServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.ap.APException;
import com.obbenor.security.ap.APKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;
import java.util.TimerTask;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

public class LicenseEmailTask extends TimerTask {

    private String user;
    private int port;
    private char[] pwd;
    private String host;
    private String protocol;
    private LicenseService ls;
    private String from;
    private String filename;
    private Logger logger;

    public void run() {
        // Settings are read again on every tick, so changes made through the service apply to the
        // next poll; setLicenseService must have been called before the task first runs.
        this.user = ls.getEmailUser();
        this.port = ls.getEmailPort();
        this.pwd = ls.getEmailPwd();
        this.protocol = ls.getEmailProtocol();
        this.host = ls.getEmailHost();
        this.logger = ls.getLogger();
        if (!ls.isStopWorkRequested()) {
            // Polling is skipped when the protocol or host is null or empty, so an unconfigured
            // service opens no connection.
            if (((protocol != null) && (!protocol.equals(""))) && ((host != null) && (!host.equals(""))))
                gather();
        }
    }

    public void setLicenseService(LicenseService ls) {
        this.ls = ls;
    }

    private void gather() {
        // Build the Session object
        Properties props = System.getProperties();
        // The session uses the JVM system properties and no authenticator; credentials are passed
        // directly to connect instead.
        Session session = Session.getInstance(props, null);

        // Create the Store object
        Store store = null;
        try {
            store = session.getStore(this.protocol);
        } catch (NoSuchProviderException nspe) {
            this.logger.error("LicenseEmailTask - No Such Provider: " + nspe.getMessage());
            return;
        }

        // Connect to the server
        Folder folder = null;
        int count = 0;
        try {
            // The char[] password is turned into a String for each connection attempt; a failed
            // connect is logged and the tick ends with nothing opened.
            store.connect(this.host, this.port, this.user, new String(this.pwd));
        } catch (MessagingException me) {
            this.logger.error("LicenseEmailTask - Connection Exception: " + me.getMessage());
            return;
        }

        try {
            // Open the folder
            folder = store.getDefaultFolder();
            // The store is closed here and again in the catch block below, where any error from
            // the second close is ignored.
            if (folder == null) {
                store.close();
                throw new MessagingException("No default folder");
            }

            // ... and its INBOX
            folder = folder.getFolder("INBOX");
            if (folder == null) {
                store.close();
                throw new MessagingException("No INBOX folder");
            }

            folder.open(Folder.READ_WRITE);

            // Get the message count
            count = folder.getMessageCount();
            // An empty inbox ends the poll early, closing the folder without expunging.
            if (count == 0) {
                folder.close(false);
                store.close();
                return;
            }

            // Fetch all messages in folder
            Message[] msgs = folder.getMessages();

            // Fetch the entire message for use below
            FetchProfile fp = new FetchProfile();
            // One fetch call prefetches envelope, flags and the X-Mailer header for all messages,
            // so later reads of these do not each go back to the server.
            fp.add(FetchProfile.Item.ENVELOPE);
            fp.add(FetchProfile.Item.FLAGS);
            fp.add("X-Mailer");
            folder.fetch(msgs, fp);

            try {
                gatherLicenses(msgs);
            } catch (IOException ioex) {
                // Wrapping the IOException lets the single MessagingException handler below do all
                // logging and cleanup.
                throw new MessagingException(ioex.getMessage());
            }

            folder.close(true); // true tells the mail server to expunge deleted messages
            store.close();


        } catch (MessagingException mex) {
            // On this path the folder is closed with false, so messages already flagged as deleted
            // are not expunged here.
            this.logger.error("LicenseEmailTask - MessagingException: " + mex.getMessage());
            try {
                if (folder != null) folder.close(false);
            } catch (MessagingException ignore) {
            }
            try {
                store.close();
            } catch (MessagingException ignore) {
            }
        }
    }

    private void gatherLicenses(Message[] msgs) throws MessagingException, IOException {
        for (int mnum = 0; mnum < msgs.length; mnum++) {
            if (msgs[mnum] instanceof Message) {
                try {
                    // from ends up holding the message's last From address; if reading the
                    // envelope throws, the value "email" is used as the sender instead.
                    dumpEnvelope(msgs[mnum]);
                } catch (Exception ex) {
                    from = "email";
                }
            }

            getLicenseFromPart(msgs[mnum]);
            // Each message is flagged as deleted once its parts are processed, whether or not a
            // license validated; the expunge happens only when the folder is closed with true.
            msgs[mnum].setFlag(Flags.Flag.DELETED, true);
        }
    }

    private void getLicenseFromPart(Part p)
            throws MessagingException, IOException {

        String ct = p.getContentType();
        try {
            // Parsing the header only checks that it is well formed; a malformed Content-Type
            // aborts the whole batch as a MessagingException.
            ContentType cvt = new ContentType(ct);
            cvt.toString();
        } catch (ParseException pex) {
            throw new MessagingException("BAD CONTENT-TYPE: " + ct);
        }

        // Multipart content is walked part by part and an attached message/rfc822 is walked as one
        // nested part. Container parts still fall through to the disposition check below.
        if (!p.isMimeType("text/plain")) {
            if (p.isMimeType("multipart/*")) {
                Multipart mp = (Multipart) p.getContent();
                int count = mp.getCount();
                for (int i1 = 0; i1 < count; i1++)
                    getLicenseFromPart(mp.getBodyPart(i1));
            } else if (p.isMimeType("message/rfc822")) {
                getLicenseFromPart((Part) p.getContent());
            }
        }

        String disp = p.getDisposition();

        // many mailers don't include a Content-Disposition
        if (disp == null || disp.equalsIgnoreCase(Part.ATTACHMENT)) {
            filename = p.getFileName();
            if (filename != null) {
                InputStream is = p.getInputStream();
                StringBuffer sb = new StringBuffer();
                int value;

                while ((value = is.read()) != -1) {
                    byte[] oneByte = new byte[1];
                    // Each byte is decoded alone with the platform default charset, so the text is
                    // built one character per byte.
                    oneByte[0] = new Integer(value).byteValue();
                    sb.append(new String(oneByte));
                }
                boolean validates = validateAPKey(sb.toString());
                if (validates) {
                    // The attachment file name serves as the license id, paired with the sender
                    // and the full key text.
                    ServerLicense serverLicense = new ServerLicense(filename, from, sb.toString());
                    try {
                        ls.putLicense(filename, serverLicense);
                        this.logger.info("LicenseEmailTask - License:" + filename + " imported from:" + from);
                        this.logger.debug(sb.toString());
                    } catch (LicenseServiceException lse) {
                        this.logger.error("LicenseEmailTask - License:" + filename + " imported from:" + from + " LicenseServiceException: " + lse.getMessage() + sb.toString());
                        // A storage failure is rethrown, which stops processing the remaining
                        // messages and skips the expunge in gather.
                        throw new MessagingException(lse.getMessage());
                    }
                } else {
                    // An invalid key is reported through a CLIC050E broadcast and a log entry but
                    // throws nothing, so the batch continues and the message is still deleted.
                    EngineMessage engineMessage = new EngineMessage("CLIC050E", filename, "Does not validate", from);
                    ls.broadcast(engineMessage, filename, "Does not validate", from);
                    this.logger.error("LicenseEmailTask - License:" + filename + " imported from:" + from + " does not validate: \r\n" + sb.toString());
                }
            }
        }
    }


    /**
     * Returns true only if an APKey can be built from the text; blank lines are dropped and one
     * empty line is added at the end, so "A\n\nB\n" becomes ["A", "B", ""].
     */
    private boolean validateAPKey(String key) {
        BufferedReader br = new BufferedReader(new StringReader(key));
        Vector<String> keyLines = new Vector<String>();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                if (!line.equals("")) {
                    keyLines.add(line);
                }
            }
        } catch (IOException ioe) {
            // Reading from a StringReader is not expected to fail, but any IOException counts as
            // an invalid key.
            return false;
        }
        keyLines.add("");
        String[] lines = keyLines.toArray(new String[keyLines.size()]);
        try {
            new APKey(lines);
            return true;
        } catch (APException ape) {
            return false;
        }
    }


    private void pr(String s) {
        System.out.println(s);
    }

    private void dumpEnvelope(Message m) throws Exception {
        // FROM
        Address[] a;
        if ((a = m.getFrom()) != null) {
            // With several From addresses, only the last is kept; for [a, b], from becomes b.
            for (int j = 0; j < a.length; j++) {
                from = a[j].toString();
            }
        }
    }
}

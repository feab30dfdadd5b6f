/*
 * Tests whether a set of mail settings works by connecting, opening the INBOX read-write, reading
 * the message count and closing again without expunging. The caller sets user, host, password,
 * protocol and port through the setters before calling signon or scheduling run. signon returns
 * true on success and stores the failing MessagingException, which getException then returns.
 */
package com.obbenor.scc.agent.services.node.license;

import java.util.Properties;
import java.util.TimerTask;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

public class LicenseEmailTestTask extends TimerTask {

    private String user;

    private int port;

    private char[] pwd;

    private String host;

    private String protocol;

    /**
     * Holds the last connection or folder failure. It is never reset to null, so after a failure a
     * later successful signon still leaves the old exception here.
     */
    private Exception ex = null;

    public void run() {
        // The boolean result is discarded when run on a timer, so a scheduled test is visible only
        // through console output and getException.
        signon();
    }

    public void setLicenseService() {

    }

    public boolean signon() {

        // Build the Session object
        Properties props = System.getProperties();
        Session session = Session.getInstance(props, null);

        // Create the Store object
        Store store = null;
        try {
            store = session.getStore(this.protocol);
        } catch (NoSuchProviderException nspe) {
            // A missing protocol provider is printed but not stored in ex, so signon can return
            // false while getException still returns null.
            pr(nspe.getMessage());
            return false;
        }

        // Connect to the server
        Folder folder = null;
        int count = 0;
        try {
            store.connect(this.host, this.port, this.user, new String(this.pwd));
        } catch (MessagingException me) {
            ex = me;
            pr(me.getMessage());
            return false;
        }

        try {
            // Open the folder
            folder = store.getDefaultFolder();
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

            // Close errors are ignored at this point, so a successful open and count still counts
            // as success even if closing fails.
            try {
                folder.close(false);
            } catch (MessagingException ignore) {
            }
            try {
                store.close();
            } catch (MessagingException ignore) {
            }
            return true;

        } catch (MessagingException mex) {
            ex = mex;
            pr(mex.getMessage());
            try {
                if (folder != null) folder.close(false);
            } catch (MessagingException ignore) {
            }
            try {
                // store is always set by this point, since a failed lookup returns earlier.
                if (store != null) store.close();
            } catch (MessagingException ignore) {
            }
            return false;
        }
    }


    private void pr(String s) {
        System.out.println(s);
    }

    public void setUser(String s) {
        this.user = s;
    }

    public void setHost(String s) {
        this.host = s;
    }

    public void setPassword(char[] s) {
        this.pwd = s;
    }

    public void setProtocol(String s) {
        this.protocol = s;
    }

    public void setPort(int i) {
        this.port = i;
    }

    public Exception getException() {
        return this.ex;
    }
}

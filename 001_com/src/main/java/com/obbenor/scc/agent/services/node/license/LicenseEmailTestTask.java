/*
 * Tests whether a mail login works. The setters must supply protocol, host, port, user and
 * password before signon runs, and the password must be non-null. signon connects, opens INBOX
 * read-write, reads the message count and closes both without expunge, so no messages change.
 * Connection and folder failures are saved for getException and printed, and signon returns false.
 * A missing provider is only printed and does not set the saved exception.
 */
package com.obbenor.scc.agent.services.node.license;

import com.ibm.profiler.task.MeasuredTimerTask;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Used to see if we can log in
 */
public class LicenseEmailTestTask extends MeasuredTimerTask {
    private String user;
    private int port;
    private char[] pwd;
    private String host;
    private String protocol;
    /**
     * This field is never reset, so after a later success it still holds the earlier failure.
     */
    private Exception ex = null;

    public void runMeasured() {

        this.signon();

    }

    /**
     * This method takes no arguments and does nothing; all settings come through the individual
     * setters.
     */
    public void setLicenseService() { }

    public boolean signon() {
        // Get a Properties object
        Properties prop = System.getProperties();

        // Get a Session object
        Session session = Session.getInstance(prop, null);

	// receive mail
        Store store = null;
	Folder inbox = null;

	try {
   	    store = session.getStore(protocol);
        } catch (NoSuchProviderException nspe) {
	    pr(nspe.getMessage());
	    return false;
	} 

	try {
	    store.connect(host, port, user, new String(pwd));
	} catch (MessagingException me) {
	    ex = me;
	    pr(me.getMessage());
	    return false;
	}

	try {
	   Folder root = store.getDefaultFolder();
	   if (root == null) { 
	      store.close();
	      throw new MessagingException("No default folder");
	   }
         
	   inbox = root.getFolder("INBOX");
	   if (inbox == null) {
	      store.close();
	      throw new MessagingException("No INBOX folder");
	   }
	
	   inbox.open(Folder.READ_WRITE);
	   int totalMessages = inbox.getMessageCount();    

	   // Close errors are swallowed, so a successful open returns true even if closing fails.
	   try { inbox.close(false); } catch (MessagingException mex1) {}
	   try { store.close(); } catch (MessagingException mex1) {}
	   return true;
	} catch (MessagingException mex) {
	    ex = mex;
	    pr(mex.getMessage());
	    // Close it down
	    try {
		// Here inbox is non-null only when a failure happens after the folder lookup; the store is
		// non-null because connect succeeded.
		if (inbox != null)      inbox.close(false);
	    } catch (MessagingException mex1) {}
	    try {
	        if (store != null) store.close();
	    } catch (MessagingException mex1) {}
	    return false;
	}
    }

    private void pr(String s) { System.out.println(s); }

    public void setUser(String user) { this.user = user; }

    public void setHost(String host) { this.host = host; }

    public void setPassword(char[] pwd) { this.pwd = pwd; }

    public void setProtocol(String protocol) { this.protocol = protocol; }

    public void setPort(int port) { this.port = port; }

    public Exception getException() {
	return this.ex;
    }

}

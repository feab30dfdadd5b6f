/*
 * Polls a mail server for license key attachments and imports the ones that validate. Each
 * runMeasured reloads the mail settings and logger from the LicenseService and runs gather only
 * when no stop is requested and both protocol and host are non-empty. gather opens INBOX
 * read-write and hands every message to gatherLicenses. That method records the sender, walks the
 * MIME tree through getLicenseFromPart and flags the message deleted. The fields from and filename
 * carry the sender and attachment name between these methods. Closing the folder with expunge then
 * removes the processed messages.
 */
package com.obbenor.scc.agent.services.node.license;

import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.common.LicenseServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.ap.APException;
import com.obbenor.security.ap.APKey;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;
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

/**
 * Timer task that will talk to the mail server and pull any
 * license key files out of the INBOX
 */
public class LicenseEmailTask extends MeasuredTimerTask {
    private String user;
    private int port;
    private char[] pwd;
    private String host;
    private String protocol;
    private LicenseService ls;
    private String from;
    private String filename;
    private Logger logger;


    public void runMeasured() {
	user = ls.getEmailUser();
	port = ls.getEmailPort();
	pwd = ls.getEmailPwd();
	protocol = ls.getEmailProtocol();
	host = ls.getEmailHost();
	this.logger = ls.getLogger();
		
	if (!ls.isStopWorkRequested() && (protocol!=null && !protocol.equals("")) && (host!=null && !host.equals("")) ) {
  	    gather();
	}
    }

    public void setLicenseService(LicenseService ls) {
	this.ls = ls;
    }

    private void gather() {
        // Get a Properties object
        Properties prop = System.getProperties();

        // Get a Session object
        Session session = Session.getInstance(prop, null);

	// receive mail
        Store store = null;
	Folder inbox = null, root=null;

	try {
   	    store = session.getStore(protocol);
        } catch (NoSuchProviderException nspe) {
	    logger.error("LicenseEmailTask - No Such Provider: " + nspe.getMessage());
	    return;
	}

	try {
	    store.connect(host, port, user, new String(pwd));
	} catch (MessagingException me) {
	    logger.error("LicenseEmailTask - Connection Exception: " + me.getMessage());
	    return;
	}

	try {
	    root = store.getDefaultFolder();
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

	    // An empty inbox is closed without expunge and the run ends.
	    if (totalMessages == 0) {
	        inbox.close(false);
                store.close(); 
		return;    // nothing to gather
	    }
         
	    Message[] msgs = inbox.getMessages();
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
	    fp.add(FetchProfile.Item.FLAGS);
            // Envelope, flags and the X-Mailer header are prefetched in one call before the
            // messages are walked.
            fp.add("X-Mailer");
  	    // Use the FetchProfile
	   
	    inbox.fetch(msgs, fp);
	    
	    try {
      	        // IOException is rewrapped so the outer catch handles it. That path closes the
      	        // inbox with close(false), so messages flagged deleted earlier in the run are not
      	        // expunged and are read again on the next run.
      	        gatherLicenses(msgs);
	    } catch (IOException ioex) { throw new MessagingException(ioex.getMessage()); }

	    // close with expunge option.
	    inbox.close(true);    
	    store.close();            
	} catch (MessagingException mex) {
	    logger.error("LicenseEmailTask - MessagingException: " + mex.getMessage());
	    // Close it down
	    try {
	       if (inbox != null) inbox.close(false);
	    } catch (MessagingException mex1) {}
	    try {
    	       store.close();
	    } catch (MessagingException mex1) {}
	}
    }

    private void gatherLicenses (Message ma[]) throws MessagingException, IOException {
        for (int i = 0; i < ma.length; i++) {
            if (ma[i] instanceof Message) {
		// If the envelope cannot be read, the sender becomes "email". If getFrom returns null,
		// from keeps the previous message's sender.
		try { dumpEnvelope(ma[i]); } catch (Exception e) { from="email"; }
	    }
            getLicenseFromPart(ma[i]);
	    // The flag is set only after the message is processed; an exception thrown while
	    // processing stops the loop before this line.
	    ma[i].setFlag(Flags.Flag.DELETED,true);
        }
    }

    private void getLicenseFromPart(Part p) throws MessagingException, IOException {
	String ct = p.getContentType();
	// The header is parsed only to check it; a bad Content-Type aborts the whole run through the
	// outer catch.
	try { (new ContentType(ct)).toString(); }
	catch (ParseException pex) {
	   throw new MessagingException("BAD CONTENT-TYPE: " + ct);
	}

	// Containers are searched recursively through multipart children and nested rfc822 messages.
	// The disposition check below still runs on the container part itself.
	if (!p.isMimeType("text/plain")) {  // looking for text/plain part
	    if (p.isMimeType("multipart/*")) {
	        Multipart mp = (Multipart)p.getContent();
		int count = mp.getCount();
		for (int i = 0; i < count; i++)
		   getLicenseFromPart(mp.getBodyPart(i));
	    } else if (p.isMimeType("message/rfc822")) {
	        getLicenseFromPart((Part)p.getContent());
	    }
	}
	
	// attachments and parts without a disposition may carry a license file
	String disp = p.getDisposition();
	// Only parts with no disposition or an attachment disposition, and with a file name, are read;
	// inline parts are skipped.
	if (disp==null || disp.equalsIgnoreCase(p.ATTACHMENT)) {
           filename = p.getFileName();
	   if (filename!=null) {
	      InputStream is = p.getInputStream();
	      StringBuffer sb = new StringBuffer();
	      int c;
	      // Each byte is decoded on its own with the platform charset, so the key text is expected
	      // to be single-byte; a multi-byte character would be split apart.
	      while ((c = is.read()) != -1) {
	          byte ba[] = new byte[1];
		  ba[0] = (new Integer(c)).byteValue();
                  sb.append(new String(ba));
	      } 
	      boolean validates = validateAPKey(sb.toString());
              if (validates) {
	        // The attachment file name becomes the license id, and the last sender is stored with
	        // it.
	        ServerLicense sl = new ServerLicense(filename,from,sb.toString());
	        try {
	          // A storage failure is logged and rethrown as MessagingException, which ends the run
	          // without expunge.
	          ls.putLicense(filename,sl);
	          logger.info("LicenseEmailTask - License:" + filename + " imported from:" + from);
	          logger.debug(sb.toString());
	        } catch (LicenseServiceException lse) {
	          logger.error("LicenseEmailTask - License:" + filename + " imported from:" + from + " LicenseServiceException: " + lse.getMessage()+sb.toString());
		  throw new MessagingException(lse.getMessage());
	        }
	     } else {
		   // An invalid key is broadcast as CLIC050E and logged, but its message is still flagged
		   // deleted.
		   EngineMessage engineMessage = new EngineMessage("CLIC050E", filename,"Does not validate", from);
	       ls.broadcast(engineMessage,filename,"Does not validate",from);
               logger.error("LicenseEmailTask - License:" + filename + " imported from:" + from + " does not validate: \r\n" + sb.toString());
	     }
	   }   
	}



    }


    /**
     * Blank lines are dropped and one empty string is appended as the last element before building
     * an APKey; for example, "A\n\nB\n" becomes ["A","B",""]. An APException or IOException yields
     * false.
     */
    private boolean validateAPKey(String key) {
      SCCBufferedReader br = new SCCBufferedReader(new StringReader(key));
      Vector<String> v = new Vector<String>();
      String line = null;
      try {
          while( (line = br.readLine()) != null) {
              if(!line.equals("")) {
  		   v.add(line);
              }
          }
      } catch (java.io.IOException ioe) { return false; }

      v.add("");
    //Now have the key lines assembled back into the key array - now create the key
      String s[] = v.toArray(new String[v.size()]);
      try {
         new APKey(s);
      } catch (APException ape) {
	 return false;
      }

      return true;
    }
		   
    private void pr(String s) { System.out.println(s); }

    private void dumpEnvelope(Message m) throws Exception {
	Address[] a;
	// The loop keeps the last From address when there are several.
	if ((a = m.getFrom()) != null) {
	    for (int j = 0; j < a.length; j++) {
		from = a[j].toString();
	    }
	}
    }

}

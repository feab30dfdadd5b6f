package com.obbenor.scc.common;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * This uses the NLS Bundle support to obtain message strings within
 * the component.  It provides method that can be used to obtain a message
 * in raw String format, or a String format combined with parameters of all
 * permitted Object types.  The Message string formats obtained from the bundle
 * use the following formatting rules:
 * <ul>
 * <li>The Locale information used to format the Message can be set using the
 * java system "language" and "country" command line parameters</li>
 * <li>The parameter values can be inserted into the message string by using
 * the symbol "{X}" in the message string where X is the array index of
 * value to insert when the ordered array is specified.</li>
 * </ul>
 */
public class EmailMessageUtil {

    protected static Logger log = Logger.Factory.getLogger(EmailMessageUtil.class);

	// This is the name of the appropriate resource bundle
	private static final String BUNDLE_NAME = "com.obbenor.scc.common.EmailMessages";
	
	private static final String LANGUAGE = "language";

	private static final String COUNTRY = "country";

	private static ResourceBundle messageBundle = null;

	static {
		// Both the "language" and "country" system properties must be set. Otherwise the JVM
		// default locale is used.
		String language = System.getProperty(LANGUAGE);
		String country = System.getProperty(COUNTRY);

		Locale locale = null;
		if (language != null && country != null) {
			locale = new Locale(language, country);
		} else {
			locale = Locale.getDefault();
		}

		// If the bundle is missing, class initialization fails and every later use of this class
		// errors.
		messageBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
	}

	/**
	 * An unknown key throws MissingResourceException.
	 */
	private static String getMessageString(String messageKey) {
		// First, get the patter
		return messageBundle.getString(messageKey);
	}

	/**
	 * This method will format a raw message and can be used to obtain the
	 * message format from a message file (properties) if no parameters have to
	 * be passed in to the message format to replace placeholders.
	 * 
	 * @param String
	 *            messageKey
	 * @return String message
	 */
	public static String formatMessage(String messageKey) {
		String pattern = getMessageString(messageKey);
		// MessageFormat treats single quotes as escapes, so bundle text needs '' to show a literal
		// apostrophe.
		MessageFormat mf = new MessageFormat(pattern);

		// With no arguments, placeholders such as {0} are printed as they stand.
		Object[] args = {};
		return mf.format(args);
	}

	/**
	 * This method will format a message from a message file (properties) if only
	 * one parameter has to be passed in to the message format to replace
	 * placeholders.
	 * 
	 * @param String
	 *            messageKey
	 * @return String message
	 */
	public static String formatMessage(String messageKey, Object arg0) {
		String pattern = getMessageString(messageKey);
		MessageFormat mf = new MessageFormat(pattern);

		Object[] args = { arg0 };

		return mf.format(args);
	}

	/**
	 * This method will format a message from a message file (properties) provide
	 * two arguments on which to base the format.
	 * 
	 * @param String
	 *            messageKey
	 * @return String message
	 */
	public static String formatMessage(String messageKey, Object arg0,
			Object arg1) {
		String pattern = getMessageString(messageKey);
		MessageFormat mf = new MessageFormat(pattern);

		Object[] args = { arg0, arg1 };

		return mf.format(args);
	}
	
    //place holder for Retry
    private static final int SEND_TEST_EMAIL_RETRY_COUNT = 2; 

    //place holder for Time between tries
    private static final int TIMES_BETWEEN_TRIES = 50; 

    /**
     *
     * @param smtp String Name of the host.
     * @param smtpPort String PortNumber of the host. Blank or null uses port 25.
     * @param user String User id of the mailer. Blank is treated as null.
     * @param password String Password. Blank is treated as null.
     * @param to String To Email Addres
     * @param from String From Email Addres.
     * @param subject String Subject of the message.
     * @param message String Body of the mail.
     * @exception SCCException Generic Exception.
     */	  
	public static void sendEmail(String smtp, String smtpPort, String user,
			String password, String to, String from, String subject,
			String message) throws SCCException {
        boolean success = false;
        int tries = 0;
        Transport tr = null;

        // These are the JVM-wide system properties, so the host and port written here stay set
        // after the call.
        Properties props = System.getProperties();
		props.setProperty("mail.smtp.host", smtp);
		if (null != smtpPort && smtpPort.trim().length() != 0) {
			props.setProperty("mail.smtp.port", smtpPort);
		} else {
			props.setProperty("mail.smtp.port", "25");
			// A null port selects the connect call without a port, which relies on mail.smtp.port,
			// now "25".
			smtpPort = null;
		}
		// Blank credentials are passed to connect as null.
		if (user != null && user.trim().length() == 0) {
			user = null;
		}
		if (password != null && password.trim().length() == 0) {
			password = null;
		}
		Session session = Session.getDefaultInstance(props);

        // At most two attempts are made, with 50 ms between them.
        while ((success == false) &&
               (SEND_TEST_EMAIL_RETRY_COUNT > tries)) {
            try {
                tries++;

                tr = session.getTransport("smtp");
				if (null != smtpPort) {
					log
					.debug("EmailMessageUtil.sendMail() invoked Hostname: "
							+ smtp + "  Hostport: " + smtpPort
							+ "  User Id: " + user);
					// A non-numeric port throws NumberFormatException, which is caught and counted
					// as a failed attempt.
					tr.connect(smtp, Integer.parseInt(smtpPort), user, password);
				} else {
					log.debug("EmailMessageUtil.sendMail() invoked Hostname: "
							+ smtp + "  User Id: " + user);
					tr.connect(smtp, user, password);
				}
                
				log.debug("EmailMessageUtil.sendMail() Transport="+tr);

                Message msg = new MimeMessage(session);
                msg.setText(message);
                msg.setHeader("X-SCI-Product-Id",
							  MimeUtility.encodeText("Example Control Center Version 1.00.00, Copyright (c) Example Software, Inc.  2003, GA Date Mar 04 2003"));
                msg.setSentDate(new Date());
                msg.setSubject(subject);
                Address addr = new InternetAddress(to);
                msg.addRecipient(Message.RecipientType.TO, addr);
                msg.setFrom(new InternetAddress(from));          
                
                msg.saveChanges();
                
				// send through the connected and authenticated transport
				tr.sendMessage(msg, msg.getAllRecipients());
				log.debug("EmailMessageUtil.sendMail() Message sent");
                success = true;                
            } catch (Exception e) {
                // A failure before the last attempt is logged only in debug mode, then retried.
                // The last failure is logged and wrapped in SCCException.
                if (SEND_TEST_EMAIL_RETRY_COUNT > tries) {
                	if(log.isDebug()) {
                      	log.error(new EngineMessage("CEML009E",tries+"","",""), e);
                	}
                    try {                                                     
                        Thread.sleep(TIMES_BETWEEN_TRIES);
                    } catch (InterruptedException ie) {
                    }
                } else {
                	log.error(new EngineMessage("CEML009E",tries+"","",""), e);
                    throw new SCCException(e);
                }
            } finally {
            	// The transport is closed after every attempt, whether it succeeded or failed.
            	if (tr != null) {
            		try {
            			tr.close();
            		} catch (MessagingException e) {
            			
            		}
            	}
            }
        }            
	}
}

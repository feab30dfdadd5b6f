/*
 * Sends plain-text mail over SMTP and formats localized strings from a resource bundle loaded once
 * when the class initializes. sendEmail builds a local copy of the system properties holding host
 * and port and passes it with the credentials to createEmailSession. That method turns on SMTP
 * authentication and STARTTLS only when both user and password are present. sendEmail then makes a
 * bounded number of connect-and-send attempts on that one session. The formatMessage overloads
 * look up a pattern by key and fill its numbered placeholders with MessageFormat.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class EmailMessageUtil {
	protected static Logger log = Logger.Factory.getLogger(EmailMessageUtil.class);
	
	private static final String BUNDLE_NAME = "com.obbenor.scc.common.EmailMessages"; //$NON-NLS-1$
	private static final String LANGUAGE = "language";//$NON-NLS-1$
	private static final String COUNTRY = "country";//$NON-NLS-1$

	private static ResourceBundle messageBundle; // List between Messages Keys and the strings files.

	/**
	 * This is the total number of attempts, not extra retries: with 2, one failure is retried once
	 * and the second failure is thrown.
	 */
	private static final int SEND_TEST_EMAIL_RETRY_COUNT = 2;
	private static final int TIMES_BETWEEN_TRIES = 50;

	static {
		// The locale comes from the language and country system properties only when both are set;
		// if only one is set, the JVM default locale is used instead.
		String language = System.getProperty(LANGUAGE);
		String country = System.getProperty(COUNTRY);
		Locale locale;
		if(language != null && country != null)
		{
			locale = new Locale(language, country);
		}
		else
		{
			locale = Locale.getDefault();
		}
				messageBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
	}

	private static String getMessageString(String messageKey) {
		return messageBundle.getString(messageKey);
	}

	public static String formatMessage(String messageKey) {
		String message = getMessageString(messageKey);
		// Even with no arguments the text goes through MessageFormat, so its quoting rules still
		// apply: a doubled single quote prints as one quote.
		MessageFormat mf = new MessageFormat(message);
		String outputMessage = mf.format(new Object[] {});
		return outputMessage;
	}

	public static String formatMessage(String messageKey,
			Object arg0) {
		String message = getMessageString(messageKey);
		MessageFormat mf = new MessageFormat(message);
		String outputMessage = mf.format(new Object[] {
				arg0 });
		return outputMessage;
	}

	public static String formatMessage(String messageKey, Object arg0,
			Object arg1) {
		String message = getMessageString(messageKey);
		MessageFormat mf = new MessageFormat(message);
		// For example, the pattern "Sent {0} of {1}" with 3 and 5 gives "Sent 3 of 5".
		String outputMessage = mf.format(new Object[] {
				arg0, arg1 });
		return outputMessage;
	}

	public static void sendEmail(String smtp,
			String smtpPort,
			String user, String password, String to, String from, String subject, String message) throws SCCException
	{
		boolean success = false;
		// retry up to N times if need be
		int tries = 0;
		Transport tr = null;
		// A local copy backed by the system properties, so the host and port set here stay local
		// to this call.
		Properties props = new Properties(System.getProperties());
		props.setProperty("mail.smtp.host", smtp);
		// A blank or null port puts 25 into the session properties and clears smtpPort, so the
		// connect below takes the branch without a port and the session reads the port from that
		// property.
		if (null != smtpPort && smtpPort.trim().length() != 0)
		{
			props.setProperty("mail.smtp.port", smtpPort);
		}
		else
		{
			// 'null' means use default port
			props.setProperty("mail.smtp.port", "25");
			smtpPort = null;
		}

		//In case of no credentials provided for the SMTP server, passing logon parameters as null.  
		if(user != null && user.trim().length() == 0) {
			user = null;
		}
		if(password != null && password.trim().length() == 0) {
			password = null;
		}
		Session session = EmailMessageUtil.createEmailSession(props, user, password);
		// Trace: attempt one fails, tries is 1, and the catch sleeps and loops. Attempt two fails,
		// tries is 2, and the catch logs and throws SCCException. A success ends the loop at once.
		while (!success && (SEND_TEST_EMAIL_RETRY_COUNT > tries))
		{
			try {
				tries++;
				tr = session.getTransport("smtp");
				if (null != smtpPort)
				{
					log.debug("EmailMessageUtil.sendMail() invoked Hostname: " + smtp + "  Hostport: " + smtpPort + "  User Id: " + user);
					tr.connect(smtp, Integer.parseInt(smtpPort), user, password);
				}
				else
				{
					log.debug("EmailMessageUtil.sendMail() invoked Hostname: " + smtp + "  User Id: " + user);
					tr.connect(smtp, user, password);
				}
				log.debug("EmailMessageUtil.sendMail() Transport=" + tr);
				Message msg = new MimeMessage(session);
				msg.setText(message);
				msg.setHeader("X-SCI-Product-Id", MimeUtility.encodeText("IBM Control Center Version 1.00.00, Copyright (c) Sterling Commerce, Inc.  2003, GA Date Mar 04 2003"));
				msg.setSentDate(new Date());
				msg.setSubject(subject);
				Address addr = new InternetAddress(to);
				msg.addRecipient(Message.RecipientType.TO, addr);
				msg.setFrom(new InternetAddress(from));
				msg.saveChanges();
				// The static send delivers through the session's own settings and authenticator,
				// apart from the transport connected above, which the finally block closes after
				// each attempt.
				Transport.send(msg);
				log.debug("EmailMessageUtil.sendMail() Message sent");
				success = true;
			} catch (Exception e) {	
				// Failures before the last attempt are logged only when debug logging is on. The
				// last failure is logged before it is thrown.
				if (SEND_TEST_EMAIL_RETRY_COUNT > tries)
				{
					if(log.isDebug()) {
						log.error(new EngineMessage("CEML009E", (tries + ""), "", ""), e);
					}
					// An interrupt during the pause keeps the interrupt flag and stops further attempts.
					try { Thread.sleep(TIMES_BETWEEN_TRIES); }  catch (InterruptedException i) { Thread.currentThread().interrupt(); throw(new SCCException(e)); }
				}
				else
				{
					log.error(new EngineMessage("CEML009E", (tries + ""), "", ""), e);
					throw(new SCCException(e));
				}
			} finally {
				if (tr != null) {
					try {
						tr.close();
					} catch (MessagingException mee) {
						// Nothing to do really.
					}
				}
			}
		}
	}
	
	/**
	 * Adds the auth and STARTTLS keys to the Properties passed in, so the caller's object is
	 * changed; sendEmail passes its own local copy. Session.getInstance builds a new session on
	 * each call rather than a shared default one.
	 */
	public static Session createEmailSession(Properties props, String user, String password) {
		Session session = null;
		// only create an authenticated session if the user has supplied username and password
		if (user != null && password != null) {
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			session = Session.getInstance(props, EmailMessageUtil.createAuthenticator(user, password));
		} else {
			session = Session.getInstance(props);
		}
		return session;
	}
	
	private static Authenticator createAuthenticator(String emailUser, String emailPassword) {
		final String fEmailUser = emailUser;
		final String fEmailPass = emailPassword;
		Authenticator auth;
		auth = new Authenticator() {
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(fEmailUser, fEmailPass);
			}
		};
		return auth;
	}
}

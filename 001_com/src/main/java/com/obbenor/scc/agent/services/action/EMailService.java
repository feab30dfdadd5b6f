/*
 * Sends plain-text SMTP email for email actions triggered by event notifications, test emails, and
 * HTML mail for monitor requests that arrive as cluster insert events. It also configures the
 * email settings at install time, either from six arguments or from console prompts, and saves
 * them to the service XML and the admin center web properties. The settings live in the shared
 * attr object, and sending is gated by the started flag. initService registers the cluster
 * listener and the config path, and startService parses the XML before setting started.
 * updateService(String) saves first and only then replaces attr. The install path runs configure,
 * which reads the config file and builds attr before it prompts or saves.
 */
package com.obbenor.scc.agent.services.action;

import com.ibm.admincenter.ACConfigurator;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Request;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.RequestTableAdapter;
import com.obbenor.scc.agent.services.emailList.EmailList;
import com.obbenor.scc.agent.services.rule_v3.EMailAction;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.EmailMessageUtil;
import com.obbenor.scc.common.EmailServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.security.provider.SCIUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.activation.CommandMap;
import javax.activation.DataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.management.Notification;

import org.w3c.dom.Document;

/**
 * Service that sends the email of email actions, test emails and monitor
 * request emails over SMTP, and configures the email settings at install time.
 */
public class EMailService extends AbstractServiceImpl implements EMailServiceMBean, ConfigurationChangedListener {
	
	private static final String LINE_SEPARATOR = Constants.LINE_SEP;
	private static final String BLANK = ": ";
	/**
	 * Tries made by each action or request send loop. A 50 ms sleep follows every failed try
	 * except the last, so 20 tries give at most 19 sleeps, about 950 ms of waiting on top of
	 * connect time.
	 */
	private static final int SEND_EMAIL_RETRY_COUNT = 20;
	private static final int TIMES_BETWEEN_TRIES = 50;
	/**
	 * A test email gets two tries with one 50 ms wait between them, and then an
	 * EmailServiceException is thrown.
	 */
	private static final int SEND_TEST_EMAIL_RETRY_COUNT = 2;
	/**
	 * Milliseconds for both the SMTP connection timeout and the socket timeout. They are set in
	 * sendEmail and sendMonitorRequestMail but not in sendTestEmail.
	 */
	private static final String TIME_OUT_VALUE = "30000";
	
	protected static Logger log = Logger.Factory.getLogger("EmailService");
	
	/**
	 * Target of the save in updateService(String). initService sets it, and readConfigFile and
	 * readConfigFromFileSystem overwrite it during install.
	 */
	private String configFileAbsolutePath;
	/**
	 * Every send method returns without doing anything while this is false. startService sets it
	 * to true, and initService and stopService clear it.
	 */
	private boolean started = false;
	/**
	 * Built by startService, configure or updateService(String). The getters and the send paths
	 * dereference it, so they need one of those calls first.
	 */
	private EmailServiceAttr attr = null;
	
	/**
	 * Set only after the install-time updateService() has saved the settings and marked the step
	 * done.
	 */
	public static boolean emailConfigured = false;
	

    @Override
    public String getName() {
    	return getServiceId();
    }

    @Override
    public String getServiceId() {
		// Falls back to a fixed id while no attributes are loaded yet.
		return attr == null ? "EmailService" : attr.getServiceId();
	}
    
	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public String getSMTPFromAddr() {
		return attr.getSMTPFromAddr();
	}

	public String getSMTPCCAdminAddress() {
		return attr.getSMTPCCAdminEmail();
	}
	
	@Override
	public String getSMTPSubject() {
		return attr.getSMTPEmailSubject();
	}

	@Override
	public String getSMTPText() {
		return attr.getSMTPEmailText();
	}

	@Override
	public String getSMTPHostName() {
		return attr.getSMTPHostName();
	}

	@Override
	public Integer getSMTPHostPort() {
		return attr.getSMTPHostPort();
	}
	
	/**
	 * onConfigurationChanged uses this address as the recipient of every monitor request mail.
	 */
	public String getSMTPCCAdminEmail() {
		return attr.getSMTPCCAdminEmail();
	}
	
	/**
	 * Builds the message text: the configured body with its variables substituted,
	 * or else a listing of the notification attributes.
	 * 
	 * The attributes could have duplicate entries for CSPP, CSPS & CSPE.
	 * 
	 * @param action
	 * @param sccNotif
	 * @return
	 */
	private String getEmailMessageText( EMailAction action, SCCNotification sccNotif ) {
		
		// The action's own body wins over the configured text. An empty string counts as absent,
		// so an action body of "" falls back to the configured text.
		String emailText = action.getMessageBody();
		if ( emailText == null || emailText.length()==0 ) {
			emailText = attr.getSMTPEmailText();
		}
		
		if ( null != emailText && emailText.length() > 0 ) {

			// A non-empty template has its variables filled from the notification, and no
			// attribute listing is built in that case.
			CommandBuilder cb = new CommandBuilder(sccNotif);
			return cb.getSubstitutedString(emailText);
			
		} else {
	
			StringBuffer msgText = new StringBuffer();
			Map attributes = sccNotif.getAttributesCopy();
			
			if ( null != attributes.keySet() ) { 
				
				// Remove Duplicate CSP data before building email message.
				String attributesText = attributes.toString();
				boolean removeSecureEnabled = false;
				boolean removeSecureProtocol = false;
				boolean removeCipherSuite = false;
				
				// Set Booleans if CSP data is contained within event.
				if (attributesText.contains("CSPE") && attributesText.contains("secureEnabled")) removeSecureEnabled = true;
				if (attributesText.contains("CSPP") && attributesText.contains("secureProtocol")) removeSecureProtocol = true;
				if (attributesText.contains("CSPS") && attributesText.contains("cipherSuite")) removeCipherSuite = true;
				
				// If data is contained within event begin analysis to remove old values. 
				if (removeSecureEnabled || removeSecureProtocol || removeCipherSuite) {
					// Removal goes through Iterator.remove so the map can change during the walk.
					// If it fails, the last key is logged and the entries not yet visited stay in
					// the map.
					Iterator it = attributes.keySet().iterator();					
					// Remove back up values of CSP data.
					String value = ""; 
					try {
						while (it.hasNext()) {
							value = (String) it.next();
							if ((value.equals("secureEnabled") && removeSecureEnabled) ||
								(value.equals("secureProtocol") && removeSecureProtocol) ||
								(value.equals("cipherSuite") && removeCipherSuite)) {
								it.remove();
							}
						}
					} catch (Exception e) {
							log.warn("EmailService: Error removing duplicate data from attribute map while building email message:" + value);
					} 
				}	
				
			}	
			
			if ( null != attributes.keySet() ) { 
				
				// The configured prefix comes first, then one blank line, then one line per
				// remaining attribute in the map's iteration order.
				msgText.append(attr.getSMTPEmailTextPrefix() + LINE_SEPARATOR + LINE_SEPARATOR);	 
				Iterator it = attributes.keySet().iterator();
				while ( it.hasNext() ) {
		
					String keyname = (String)it.next();
					msgText.append(getMessageTextElement(keyname, attributes, sccNotif));
			
				}
				
			}
			
			return msgText.toString();
			
		}
		
	}
	
	/**
	 * Keys whose label was missing from the resource bundle. Each missing key is warned about once
	 * per service instance, and the list grows by one entry per distinct key.
	 */
	private List<String> missingValues = new ArrayList<String>();
		
	/**
	 * @function  getMessageTextElement
	 * @param keyName String
	 * @param attributes Map
	 * @param sccNotif SCCNotification
	 * @return StringBuffer
	 */
	private StringBuffer getMessageTextElement(String keyName, Map attributes, SCCNotification sccNotif) {

		// A missing or null attribute becomes null here, and the final branch appends it as the
		// text "null".
		String value = attributes.get(keyName) == null ? null : attributes.get(keyName).toString();
		StringBuffer msgText = new StringBuffer();
		try {
			// The line's label comes from the message bundle. When no entry exists, the raw key
			// name is used instead.
			msgText.append(EmailMessageUtil.formatMessage(keyName));
		} catch (MissingResourceException mre ) {
			msgText.append(keyName);
			if (!missingValues.contains(keyName)) {
				log.warn("EMailService: EmailMessages.properties did not have value for "+keyName);
				missingValues.add(keyName);
			}
		}
		msgText.append(BLANK);
		// Numeric event type codes are shown as their description. A non-numeric value, or a
		// failed lookup, appends the raw value after a warning.
		if ( keyName.equals("eventType") ) {
			try {
			 msgText.append(EventList.getEventTypeDesc(Integer.parseInt(value)));
			} catch ( Exception e ) {
				log.warn("EmailService: Error getting event type description for eventType="+value);
				msgText.append(value);
			}
		}
		else if (keyName.equals("nodeType")) {
			try {
			 // The value is used as an index into the node type names. A non-number or an
			 // out-of-range index falls back to the raw value.
			 msgText.append(NodeTypesCatalog.nodeTypes[Integer.parseInt(value)]);
			} catch ( Exception e ) {
				log.warn("EmailService: Error getting node type description for nodeType="+value);
				msgText.append(value);
			}
		}
		else if (keyName.equals("dateTime")) {
			// Parsed with the notification's own date format, then printed in the configured node
			// time zone followed by the same instant in GMT in parentheses.
			DateFormat df = SCCNotification.getDateFormat();
			try {
				TimeZone nodesTimezone = CCTimeZones.getTimeZone(SCCAgent.getConfiguredTimeZoneId());
				Date date = df.parse(value);
				msgText.append(DateUtil.formatAsLocal(date, nodesTimezone));
				msgText.append(" (");
				msgText.append(DateUtil.formatAsGMT(date));
				msgText.append(")");
			} catch ( Exception e ) {
				log.warn("EmailService: Error formatting dateTime="+value);
				msgText.append(value);
			}
		} else if (keyName.equals("returnCode")) {
			msgText.append(value);
			
			try {
				// A numeric return code is followed by its hex form in parentheses, for example "8
				// (" + getToHex(8) + ")". A non-numeric code keeps only the raw text.
				int i = Integer.parseInt(value);
				msgText.append(" ("+ CommandBuilder.getToHex(i) + ")");
			} catch (NumberFormatException nfe) {
				// no op
			}
		} else {
			msgText.append(value);
		 }
		msgText.append(LINE_SEPARATOR);
		return msgText;
	}
	
	/**
	 * Each try gets a fresh transport from the session. It connects with the port when one is
	 * configured and otherwise with the transport's default, then calls saveChanges before send.
	 * No exception escapes this method, so callers cannot tell whether the mail went out.
	 */
	private void reallySendMail(Session session, Message msg, String actionId, long eventId) {
			
		// send the mail
		boolean success = false;
		int tries = 0;
		Transport tr = null;
		while ( !success && SEND_EMAIL_RETRY_COUNT > tries ) {
			
			try{
				
				tries++;
				tr = session.getTransport("smtp");
				if ( null != attr.getSMTPHostPort() ) {
					
					log.debug(
							"EmailService.sendEmail() invoked per Action id: " + actionId
							  + "  Hostname: " + attr.getSMTPHostName() + "  Hostport: " + attr.getSMTPHostPort()
							  + "  User Id: " + attr.getSMTPUserId() );
					tr.connect(attr.getSMTPHostName(), attr.getSMTPHostPort().intValue(), attr.getSMTPUserId(), attr.getSMTPPasswordStr() );
					
				}
				else {
					
					log.debug("EmailService.sendEmail() invoked per Action id: " + actionId
							  + "  Hostname: " + attr.getSMTPHostName() + "  User Id: " + attr.getSMTPUserId() );
					tr.connect(attr.getSMTPHostName(), attr.getSMTPUserId(), attr.getSMTPPasswordStr());
					
				}
	
				
				log.debug("EmailService.sendEmail() Transport=" + tr);
				
				msg.saveChanges();
				tr.send(msg);
				log.debug("EmailService.sendEmail() Message sent");
				success = true;
				
			} catch ( Exception e ) {
				
				// For tries before the last, a warning is logged only when debug logging is on,
				// and then the loop sleeps briefly.
				if ( SEND_EMAIL_RETRY_COUNT > tries ) {
					
					if ( log.isDebug() ) {
					 	log.warn(new EngineMessage("CEML008E",tries + "",eventId + "", actionId), e);
					}
					try {
						Thread.sleep(TIMES_BETWEEN_TRIES);
					} catch (InterruptedException e1) {
						// no op
					}
					
				} else {
					
					// On the final failure, an unknown host, whether thrown directly or as the
					// immediate cause, is logged as CEML009E with the stack. Anything else is
					// logged as CEML013E with only the exception message.
					if ( e instanceof UnknownHostException || e.getCause() instanceof UnknownHostException ) {
						log.error(new EngineMessage("CEML009E",tries + "",eventId + "", actionId), e);
					}
					else {
						log.error(new EngineMessage("CEML013E", tries + "",eventId + "", actionId, e.getMessage()));
					}
					
				}
				
			} finally {
				
				// The transport of every try is closed here, whether or not the send worked.
				// Errors while closing are ignored.
				if ( tr != null ) {
					try {
						tr.close();
					} catch (MessagingException e) {
						// no op
					}
				}
				
			}
			
		}
	}
	
	@Override
	public void sendMail(Session session, Message msg, String msgDetail) {
		// The result and the collected error text are both discarded, so this public entry point
		// reports nothing to its caller.
		this.sendMailInternal(session, msg, msgDetail,new StringBuffer());
	}
	
	/**
	 * Send email according to input Message.
	 * @param session
	 * @param msg
	 * @param msgDetail
	 * @param errorMsg when failed to send mail, caller can get detailed message.
	 * @return true: send mail successful, else false.
	 */
	private boolean sendMailInternal(Session session, Message msg, String msgDetail,StringBuffer errorMsg) {
		
		// send the mail
		boolean success = false;
		int tries = 0;
		Transport tr = null;
		while ( !success && SEND_EMAIL_RETRY_COUNT > tries ) {
			
			try{
				
				tries++;
				tr = session.getTransport("smtp");
				if ( null != attr.getSMTPHostPort() ) {
					
					log.debug(
							"EmailService.sendEmail() invoked per " + msgDetail
							  + "  Hostname: " + attr.getSMTPHostName() + "  Hostport: " + attr.getSMTPHostPort()
							  + "  User Id: " + attr.getSMTPUserId() );
					tr.connect(attr.getSMTPHostName(), attr.getSMTPHostPort().intValue(), attr.getSMTPUserId(), attr.getSMTPPasswordStr() );
					
				}
				else {
					
					log.debug("EmailService.sendEmail() invoked per  " + msgDetail
							  + "  Hostname: " + attr.getSMTPHostName() + "  User Id: " + attr.getSMTPUserId() );
					tr.connect(attr.getSMTPHostName(), attr.getSMTPUserId(), attr.getSMTPPasswordStr());
					
				}
	
				
				log.debug("EmailService.sendEmail() Transport=" + tr);
				
				msg.saveChanges();
				tr.send(msg);
				log.debug("EmailService.sendEmail() Message sent");
				success = true;
				
			} catch ( Exception e ) {
				// The full stack trace of every failed try is appended, so after 20 failures the
				// buffer holds 20 traces. sendMonitorRequestMail keeps only the first 2000
				// characters.
				errorMsg.append(toString(e));
				if ( SEND_EMAIL_RETRY_COUNT > tries ) {
					if ( log.isDebug() ) {
					 	log.warn(new EngineMessage("CEML008E",tries + "",msgDetail), e);
					}
					try {
						Thread.sleep(TIMES_BETWEEN_TRIES);
					} catch (InterruptedException e1) {
						// no op
					}
					
				} else {
					// Unlike reallySendMail, the final failure is always logged as CEML011E with
					// the stack trace, whatever the cause.
					log.error(new EngineMessage("CEML011E", tries + "",msgDetail), e);
				}
				
			} finally {
				
				if ( tr != null ) {
					try {
						tr.close();
					} catch (MessagingException e) {
						// no op
					}
				}
				
			}
			
		}
		// True only when some try finished send without an exception.
		return success;
	}
	/**
	 * Renders the exception with its full stack trace for the caller's error buffer.
	 */
	private static String toString(Exception ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
	

	@Override
	public void sendTestEmail(String to, String from, String subject, String message) throws EmailServiceException {
		// Returns silently when the service is not started. No connection or socket timeout is set
		// for this path.
		boolean success = false;
		int tries = 0;
		Transport tr = null;
		
		if ( !isStarted() ) { 
			return; 
		}
		
		// Send mail Section
		 Properties props = new Properties(System.getProperties());
		 // The session's port defaults to 25 when none is configured. The connect calls below pass
		 // a port only when one is set.
		 props.setProperty("mail.smtp.host", attr.getSMTPHostName());
		 if ( null == attr.getSMTPHostPort() ) {
			 props.setProperty("mail.smtp.port", "25");
		 }
		 else {
			 props.setProperty("mail.smtp.port", attr.getSMTPHostPort() + "");
		 }
		 Session session = EmailMessageUtil.createEmailSession(props, attr.getSMTPUserId(), attr.getSMTPPasswordStr());
		 
		// send the email
		while ( !success && SEND_TEST_EMAIL_RETRY_COUNT > tries ) {
			
			try{
				
				tries++;
				tr = session.getTransport("smtp");
				if ( null != attr.getSMTPHostPort() ) {
					
					log.debug(
							"EmailService.sendTestMail() invoked" 
							  + " Hostname: " + attr.getSMTPHostName() + "  Hostport: " + attr.getSMTPHostPort()
							  + "  User Id: " + attr.getSMTPUserId() );
					tr.connect(attr.getSMTPHostName(), attr.getSMTPHostPort().intValue(), attr.getSMTPUserId(), attr.getSMTPPasswordStr() );
					
				}
				else {
					
					log.debug("EmailService.sendTestMail() invoked" 
							  + " Hostname: " + attr.getSMTPHostName() + "  User Id: " + attr.getSMTPUserId() );
					tr.connect(attr.getSMTPHostName(), attr.getSMTPUserId(), attr.getSMTPPasswordStr());
					
				}
				
				log.debug("EmailService.sendEmail() Transport=" + tr);

				// create a message  
				Message msg = new MimeMessage(session);
				// The message is rebuilt on each try. An invalid to or from address throws inside
				// the loop and counts as a failed try, the same as a connect error.
				msg.setText(message);
				msg.setHeader("X-SCI-Product-Id", MimeUtility.encodeText("IBM Control Center Version 1.00.00, Copyright (c) Sterling Commerce, Inc.  2003, GA Date Mar 04 2003"));
				msg.setSentDate(new Date());
				msg.setSubject(subject);
				Address addr = new InternetAddress(to);
				msg.addRecipient(Message.RecipientType.TO, addr);
				msg.setFrom(new InternetAddress(from));
			
				msg.saveChanges();
				tr.send(msg);
				log.debug("EmailService.sendTestMail() Message sent");
				success = true;
				
			} catch ( Exception e ) {
				
				// With two tries, the first failure sleeps 50 ms. The second failure logs CEML009E
				// whatever the cause and throws, wrapping that exception.
				if ( SEND_TEST_EMAIL_RETRY_COUNT > tries ) {
					
					if ( log.isDebug() ) {
					 	log.error(new EngineMessage("CEML008E",tries + "","",""), e);
					}
					try {
						Thread.sleep(TIMES_BETWEEN_TRIES);
					} catch (InterruptedException e1) {
						// no op
					}
					
				} else {
					
					log.error(new EngineMessage("CEML009E",tries + "","",""), e);
					throw new EmailServiceException(e);
					
				}
				
			} finally {
				
				if ( tr != null ) {
					try {
						tr.close();
					} catch (MessagingException e) {
						// no op
					}
				}
				
			}
			
		} // end of while loop

	}

	
	/**
	 * Only SCCNotification instances are mailed; any other notification is ignored without a log
	 * entry. The action's own id is used as the action id.
	 */
	public void sendEmail(EMailAction action, Notification sccNotificaton) {
		
		if ( !isStarted() ) { 
			return; 
		}
		
		if ( sccNotificaton instanceof SCCNotification ) {
 
			sendEmail(action, action.getID(), (SCCNotification)sccNotificaton);
			 
		}
	}

	protected void sendEmail(EMailAction action, String actionId, SCCNotification sccNotif) {
		
		boolean gotOneGoodAddress = false;

		// Checked again because this protected overload can be called directly, without going
		// through the public sendEmail.
		if ( !this.isStarted() ) { 
			return; 
		}
		
		try {
			
			log.debug("EmailService.sendEmail() invoked per Action id: " + actionId);
					
			// Send mail Section
			Properties props = new Properties(System.getProperties());
		 
			// Both timeouts are passed as strings in milliseconds.
			props.setProperty("mail.smtp.connectiontimeout", TIME_OUT_VALUE);
			props.setProperty("mail.smtp.timeout", TIME_OUT_VALUE);
			props.setProperty("mail.smtp.host", attr.getSMTPHostName());
			
			
			if ( null == attr.getSMTPHostPort() ) {
				props.setProperty("mail.smtp.port", "25");
			}
			else {
				props.setProperty("mail.smtp.port", attr.getSMTPHostPort() + "");
			}						
			
			Session session = EmailMessageUtil.createEmailSession(props, attr.getSMTPUserId(), attr.getSMTPPasswordStr());
			Message msg = new MimeMessage(session);
			// Body, subject and from address each use the action's value first and the configured
			// service value second.
			msg.setText(this.getEmailMessageText(action, sccNotif) );
			msg.setHeader("X-SCI-Product-Id", MimeUtility.encodeText("IBM Control Center Version 1.00.00, Copyright (c) Sterling Commerce, Inc.  2003, GA Date Mar 04 2003"));
			msg.setSentDate(new Date());
			msg.setSubject(getEmailSubject(action, sccNotif));
			msg.setFrom( new InternetAddress(getEmailFromAddress(action)));
			
			// add 'to' addresses, including those of the action's email lists
			List toAddressList = action.getToAddressList();
		
			// Each email list adds its address string as one more entry. Such an entry is then
			// split on commas exactly like an address the action lists itself.
			List emailLists = action.getEmailListList();
			if ( emailLists != null && emailLists.size() > 0 ) {
				Iterator itor = emailLists.iterator();
				while ( itor.hasNext() == true ) {
					String emailListId = (String)itor.next();
					EmailList eml = SCCAgentContext.getEmailListService().getEmailList(emailListId);
					String list = eml.getEmailAddresses();
					toAddressList.add(list);
				}
			}
			
			Address addr = null;
			CommandBuilder cb = new CommandBuilder(sccNotif);
			Set toAddrs = new HashSet();
			// Each entry is split on commas, and each part is trimmed, has its variables
			// substituted and is then parsed. The set drops repeats, so "a@x, a@x" adds one
			// recipient. A bad part ends that entry: "a@x,bad<,b@x" adds a@x, skips b@x, and moves
			// on to the next entry.
			for ( int i = 0; i < toAddressList.size(); i++ ) {
				try{
					String[] addresses = ((String)toAddressList.get(i)).split(",");
					for ( int j = 0; j < addresses.length; j++ ) {
						addr = new InternetAddress(cb.getSubstitutedString(addresses[j].trim()));
						if ( toAddrs.add(addr) ) {
							msg.addRecipient(Message.RecipientType.TO, addr);
							log.debug("EmailService.sendEmail() invoked per Action id: " 
									  + actionId + "  To address: " + addresses[j]);
							gotOneGoodAddress = true;
						}
					}
				} catch ( AddressException ae ) {
					log.error(new EngineMessage("CEML004E",actionId, toAddressList.get(i) + ""), ae);
				} catch ( MessagingException me ) {
					log.error(new EngineMessage("CEML004E",actionId, toAddressList.get(i) + ""), me);
				}
			}
			toAddrs = null;
			// Mail is sent only when at least one recipient was added; otherwise an error is
			// logged and nothing is sent.
			if ( gotOneGoodAddress ) {
				reallySendMail(session, msg, actionId, sccNotif.getID());
			} else {
				log.error("EmailService.sendEmail() No valid 'to' addresses specified.  Nothing sent.");
			}
		} catch ( Exception e ) {
			// Any other failure, such as a bad from address or a header error, is logged with the
			// notification id and the action id, and nothing is sent.
			log.error(new EngineMessage("CEML006E", sccNotif.getID() + "", actionId), e );
		}

	}

	/**
	 * When neither the action nor the service config gives a subject, the default chain runs: the
	 * notification's short text, then the event type description, then the event type label and
	 * code. The result is prefixed with the subject label, for example "<subject label>:
	 * <eventType label>: 5" when the description lookup for type 5 fails.
	 */
	private String getEmailSubject(EMailAction action, SCCNotification sccNotif) {
		
		String subject = action.getSubject();
		if ( subject == null || subject.length() == 0 ) {
			subject = attr.getSMTPEmailSubject();
		}

		if ( null != subject && subject.length() > 0  ){
			CommandBuilder cb = new CommandBuilder(sccNotif);
			subject = cb.getSubstitutedString(subject);
		} else {
			subject = sccNotif.getShortTxt();
			if ( null == subject || subject.length() <= 0  ) {
				// build default subject line
				try{
					subject = EventList.getEventTypeDesc(sccNotif.getEventType());
				} catch ( Exception ex ) {
					subject = EmailMessageUtil.formatMessage("eventType")+BLANK+sccNotif.getEventType();
				}
			}
			subject = EmailMessageUtil.formatMessage("subject")+BLANK+subject;
		}
		return subject;
	}


	private String getEmailFromAddress(EMailAction action) {
		// An empty action from address falls back to the configured from address.
		String fromAddress = action.getFromAddress();
		if ( fromAddress == null || fromAddress.length() == 0  ) {
			fromAddress = attr.getSMTPFromAddr();
		}
		return fromAddress;
	}
   
	@Override
	public void initService(String configDir, String configFile) throws Exception {
		// The service subscribes to cluster events here, before it is started. Events that arrive
		// in between reach onConfigurationChanged, but sendMonitorRequestMail drops them while
		// started is false.
		EngineClusterEventMonitor.getInstance().addListener(this);
		
		configFileAbsolutePath = configFile;
		
		started = false;
	}

	@Override
	public void startService(String xml) throws EmailServiceException	{
		// attr is built before started becomes true, so no send path runs without settings. A
		// parse failure throws and leaves the service stopped.
		attr = new EmailServiceAttr(xml, false);
		started = true;
		SCCAgentContext.setEmailService(this);
	}

	@Override
	public void stopService() {
		started = false;
	}

	@Override
	public void destroyService() {
		// Stops the service first, then unregisters the MBean; a failed unregister is only logged.
		stopService();
		try {
			getServer().unregisterMBean(jmxObjectName);
		} catch (Exception e) {
			log.error(e);
		}
	}
	
	@Override
	public String getServiceConfiguration() throws EmailServiceException {
		return attr.getServiceConfiguration();
	}

	@Override
	public void updateService(String configXml) throws EmailServiceException
	{
		// The new settings are parsed with the flag set to true, and their encrypted form is saved
		// to the config path. Only a successful save replaces attr, so a failed save or parse
		// keeps the running settings.
		EmailServiceAttr newAttr = new EmailServiceAttr(configXml, true);
		try {
			this.save(this.configFileAbsolutePath, newAttr.getEncryptedServiceConfiguration());
			attr = newAttr;
		} catch (Exception ex) {
			throw new EmailServiceException(ex);
		}
	}


	/** console install variables */
	private static boolean consoleInstall = true;
	/**
	 * Set by the config readers and used in the install error message.
	 */
	private static String  pathToEmailFile;
	
	private static String NO = "N";
	private static String YES = "Y";
	private static String LINE_SEP = "\n";
	
	private static String configFileName = "EMailService.xml";
	/**
	 * Last document built by updateServicce during install.
	 */
	private static Document configuration;
	
	// all the necessary fields to make up the Email parameters.
	private static String emailHostname;
	private static String emailPort;
	private static String emailUser;
	private static String emailPassword;
	private static String emailRespond;
	private static String emailAdminAddress;
	
	// temporary variables
	private static String temailHostname;
	/**
	 * Console answers waiting for confirmation. configureSummary copies them into the fields above
	 * only when the user answers yes.
	 */
	private static String temailPort;
	private static String temailUser;
	private static String temailPassword;
	private static String temailRespond;
	private static String temailAdminAddress;
	
	
	/**
	 * Read-only DataSource that buffers the whole input stream in memory when constructed. Each
	 * getInputStream call returns a new stream over the same bytes, and getOutputStream always
	 * throws.
	 */
	private class InputStreamDataSource implements DataSource {

		private String name;

		private String contentType;

		private ByteArrayOutputStream byteArrayOS;

		public InputStreamDataSource(String name, String contentType,
				InputStream inputStream) throws IOException {
			this.name = name;
			this.contentType = contentType;
			this.byteArrayOS = new ByteArrayOutputStream();
			byte[] buff = new byte[256];
			int read;
			// Copies in 256-byte chunks until end of stream. The stream is not closed here, so it
			// stays the caller's to close.
			while ((read = inputStream.read(buff)) != -1) {
				this.byteArrayOS.write(buff, 0, read);
			}
		}

		@Override
		public String getContentType() {
			return contentType;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return new ByteArrayInputStream(byteArrayOS.toByteArray());
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			throw new IOException("Cannot write to this read-only resource");
		}
	}

	
	
	public void configure(String[] args) {
		
		// Exactly six arguments mean a non-interactive install: host, port, user, password, from
		// address and admin address. A single dot for the user or the password means empty. Any
		// other argument count falls through to the console prompts.
		if(args != null && args.length==6){
			this.emailHostname = args[0];
			this.emailPort = args[1];
			this.emailUser = args[2];
			if(this.emailUser.equals(".")){
				this.emailUser="";
			}
			this.emailPassword = args[3];
			if(this.emailPassword.equals(".")){
				this.emailPassword="";
			}
			this.emailRespond = args[4];
			this.emailAdminAddress = args[5];
			this.temailHostname = this.emailHostname;
			this.temailPort = this.emailPort;
			this.temailUser = this.emailUser;
			this.temailPassword = this.emailPassword;
			this.temailRespond = this.emailRespond;
			this.temailRespond = this.emailAdminAddress;
			consoleInstall = false;
		}
		String xml = null;
		try{
			// A read failure is reported on the console and ends the install with a
			// RuntimeException.
			xml = this.readConfigFile();
		}catch(Exception e){
			InstallUtil.p("The following error was discovered in reading the email configuration file: " + pathToEmailFile);
			throw new RuntimeException(e);
		}
		
		try{
			this.attr = new EmailServiceAttr(xml, false);
		}catch(SCCException e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		// On the console, a finished configuration shows its current values with the password
		// masked before offering changes. An unfinished one quietly loads the stored values as
		// defaults.
		if(consoleInstall == true){
			if(InstallationInfo.isDone(InstallationInfo.EMAIL_CONFIGURATION_DONE)){
				InstallUtil.p("The email configuration is complete already.");
				InstallUtil.BL();
				// get configured values for display
				this.emailHostname = this.attr.getSMTPHostName();
				this.emailPort = this.attr.getSMTPHostPort().toString();
				this.emailUser = this.attr.getSMTPUserId();
				this.emailPassword = this.attr.getSMTPPasswordStr();
				this.emailRespond = this.attr.getSMTPFromAddr();
				this.emailAdminAddress = this.attr.getSMTPCCAdminEmail();
				InstallUtil.p("Email host name = " + emailHostname);
				InstallUtil.p("Email port number = " + emailPort);
				InstallUtil.p("Email user name = " + emailUser);
				InstallUtil.p("Email password = ********");
				InstallUtil.p("Email from address = " + emailRespond);
				InstallUtil.p("IBM Control Center administrator email address = " + emailAdminAddress);
			}
			else{
				// get the defaults
				this.emailHostname = this.attr.getSMTPHostName();
				// A missing port concatenates to the text "null", which is replaced by the default
				// port 25.
				this.emailPort = this.attr.getSMTPHostPort() + "";
				if(this.emailPort.equals("null"))
					this.emailPort = "25";
				this.emailUser = this.attr.getSMTPUserId();
				this.emailPassword = this.attr.getSMTPPasswordStr();
				this.emailRespond = this.attr.getSMTPFromAddr();
				this.emailAdminAddress = this.attr.getSMTPCCAdminEmail();
			}
			this.readEmailParmsFromConsole();
		}
		else{
			try{
				// The service XML is saved first, then the admin center properties. Any failure is
				// rethrown as a RuntimeException.
				this.updateService();
				
				this.updateAdminCenterConfig();
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Looks for the XML first in the files table under the system services directory, then on
	 * disk. It halts the install if neither source has it or if the content is blank.
	 */
	private String readConfigFile() throws Exception{
		log.info("Reading config file...");
		String dir = null;
		pathToEmailFile = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP + configFileName;
		dir = ConfigMgr.getInstance().getSystemServicesDirectoryName();
		configFileAbsolutePath =  pathToEmailFile;
		
		String xml = FilesTableAdapter.getInstance().findContentByPathAndName(dir, configFileName);
		if (xml == null) {
			xml = readConfigFromFileSystem();
			if(xml == null) {
				String errMsg = "Configuration file (" + configFileName + ") not found in CC_FILES FILE_PATH(" + dir + ") or in conf";
				errMsg += LINE_SEP + " Error code : InstallErrorCodeList." + InstallErrorCodeList.EMAIL_PARMS_CONFIG_FILE_NOT_FOUND;
				log.error(errMsg);
				InstallUtil.halt(errMsg, null, InstallErrorCodeList.EMAIL_PARMS_CONFIG_FILE_NOT_FOUND);
			}
		}
		if(null == xml || xml.toString().trim().equals(""))
		{
			String msg ="Content of Email Configuration file is empty ";
			msg += (LINE_SEP + "Error code: InstallErrorCodeList." + InstallErrorCodeList.EMAIL_PARMS_CONFIG_FILE_EMPTY);
			log.error(msg);
			InstallUtil.halt(msg, null, InstallErrorCodeList.EMAIL_PARMS_CONFIG_FILE_EMPTY);
		}
		log.info("Reading config file done ...");
		return xml;
	}
	
	/**
	 * Returns null when the file does not exist, so readConfigFile can report it as not found. A
	 * blank file halts the install here instead.
	 */
	private String readConfigFromFileSystem() throws Exception {
		log.info("Reading config file...");
		
		StringBuffer serviceXML = null;
		pathToEmailFile = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP + configFileName;
				
		File configFile = new File(pathToEmailFile);
		configFileAbsolutePath =  configFile.getAbsolutePath();
		if(configFile.exists()){
			try	{
				serviceXML = FileUtil.readFile(configFile);
				if(null == serviceXML || serviceXML.toString().trim().equals(""))
				{
					String msg ="Content of Email Configuration file is empty ";
					msg += (LINE_SEP + "Error code: InstallErrorCodeList." + InstallErrorCodeList.EMAIL_PARMS_CONFIG_FILE_EMPTY);
					log.error(msg);
					InstallUtil.halt(msg, null, InstallErrorCodeList.EMAIL_PARMS_CONFIG_FILE_EMPTY);
				}
			}catch (IOException e){
				log.error(e);
				throw e;
			}
			
			log.info("Reading config file done ...");
			return serviceXML.toString();
		}
		else{
			log.info("Reading config file done ...");
			return null;
		}
	}
	
	private void readEmailParmsFromConsole(){
		
		String ans = NO;
		String an = null;
		// On a first-time setup the yes/no question is skipped, because ans starts as YES.
		if(InstallationInfo.isDone(InstallationInfo.EMAIL_CONFIGURATION_DONE) == false){
			ans = YES;
			String msg = "To receive an email notification that is generated by an action in IBM Control Center, you must provide the email server configuration details and the IBM Control Center administrator's email address.";
			String msg1 = "";
			String msg2 = "";
			InstallUtil.p(msg);
			InstallUtil.p(msg1);
			InstallUtil.p(msg2);
			InstallUtil.p("");
		}
		String overall = NO;
		while(overall.equalsIgnoreCase(NO)){
			// On a repeat setup, answering N and confirming returns without changes, and answering
			// Y and confirming goes on to the prompts. Any other answer asks again.
			while(ans.equalsIgnoreCase(NO)){
				an = this.promptAndGetInput(LINE_SEP + "Do you want to configure email parameters(Y/N)?",YES);
				if(an.equalsIgnoreCase(YES) || an.equalsIgnoreCase(NO)){
					if(an.equalsIgnoreCase(YES) == false){
						an = InstallUtil.promptAreYouSure();
						if(an.equalsIgnoreCase(YES))
							return;
					}
					else{
						an = InstallUtil.promptAreYouSure();
						if(an.equalsIgnoreCase(YES)){
							ans = an ;
							break;
						}
					}
				}
			}
			// Changes made after a completed setup only take effect once the event processor is
			// restarted.
			if(InstallationInfo.isDone(InstallationInfo.EMAIL_CONFIGURATION_DONE)){
				InstallUtil.p("\n*** Warning: You must restart your event processor (engine) for the email service configuration changes to become effective.");
			}
			// Reset so that a rejected summary brings back the yes/no question on the next pass of
			// the outer loop.
			ans = NO;
			temailHostname = this.promptAndGetInput("Email host name? " +
			"[&def;] : ",(emailHostname == null ? "":emailHostname));
			while(true){
				// Repeats until the port is a positive integer, so "0", "-1" and "abc" are all
				// asked again. No upper bound is checked.
				temailPort = this.promptAndGetInput("Email port number? [&def;] : ",(emailPort==null?"":emailPort));
				try{
					int iPort = Integer.parseInt(temailPort);
					if(iPort <= 0){
						System.out.println("*** Error: " + this.temailPort + " is an invalid port number. Please provide a valid port number. ***");
						continue;
					}
					break;
				}catch(NumberFormatException e){
					System.out.println("*** Error: " + this.temailPort + " is an invalid port number. Please provide a valid port number. ***");
				}
			}
			temailUser = this.promptAndGetInput("Email user name? Enter dot (.) for none. [&def;] : ",(emailUser == null?"":emailUser));
			// A single dot stands for no user name.
			temailUser = temailUser.equals(".") ? "" : temailUser;
			// The password prompt shows no default, so a password must be typed and confirmed on
			// every pass.
			this.temailPassword = getPassword("Enter user password (no blanks). Enter dot (.) for none. ");
			this.temailPassword = temailPassword.equals(".") ? "" : temailPassword;
			while(true){
				this.temailRespond = this.promptAndGetInput("Email from address? [&def;] : ",(emailRespond == null ? "" : emailRespond));
				try{
					// Strict address parsing. An invalid from address asks again, and so does an
					// invalid admin address below, each starting from its own prompt.
					new InternetAddress(this.temailRespond.trim(), true);
					if(emailAdminAddress == null)
						emailAdminAddress = "noone@anywhere";
					while(true){
						temailAdminAddress = this.promptAndGetInput("Administrator email address? [&def;] : ",(emailAdminAddress == null ? "" : emailAdminAddress));
						try{
							new InternetAddress(this.temailAdminAddress.trim(), true);
							// The summary answer becomes overall. Anything but yes (case ignored)
							// keeps the outer loop going and asks for every value again.
							overall = this.configureSummary();
							break;
						}catch(AddressException e){
							System.out.println("*** Error: " + this.temailAdminAddress + " is an invalid E-Mail Address. " +
									"Please provide a valid E-Mail Address. ***");
						}
					}
					break;
				}catch(AddressException e){
					System.out.println("*** Error: " + temailRespond + " is an invalid E-Mail Address. " +
							"Please provide a valid E-Mail Address. ***");
				}
			}
				
		}
	}
	
	/**
	 * The prompt text has &def; replaced by the default. A blank answer returns the default when
	 * the default is non-empty. With an empty default the prompt repeats until some non-empty text
	 * is typed; input that is only spaces is returned as it is, untrimmed.
	 */
	private String promptAndGetInput(String msg, String def){
		String m = msg.replace("&def;", def);
		while(true){
			InstallUtil.prompt(m);
			String an = InstallUtil.readString();
			if((an == null || an.trim().equals("")) && (def.equals("") == false)){
				an = def;
				return an;
			}
			if(an != null && an.length() > 0)
				return an;
		}
	}
	
	/**
	 * A password is accepted only when it is non-blank, contains no spaces, and is typed the same
	 * way twice. For example, "abc" then "abd" starts the pair over.
	 */
	private String getPassword(String msg1){
		String pwd;
		String pwdOrig;
		pwd = "";
		pwdOrig = "x";
		
		// repeat until a non-blank password without spaces is entered twice the same
		while(pwdOrig.equals(pwd) == false){
		
			pwd = BatchPassword.getPassword(msg1 + " ");
			if(null != pwd && pwd.trim().equals("") == false && pwd.indexOf(" ") <= -1){
				pwdOrig = BatchPassword.getPassword("Re-" + msg1 + " ");
			}
			else{
				// Forces a mismatch, so a blank or spaced entry makes the loop ask again without a
				// confirmation prompt.
				pwd = "x";
				pwdOrig = "";
			}
		}
		return pwd;
	}
	
	/**
	 * On yes, the pending answers become the accepted values and are saved to both the service
	 * config and the admin center. Whatever is answered is returned, so the caller can repeat the
	 * prompts.
	 */
	private String configureSummary(){
		String ans = NO;
		InstallUtil.p(LINE_SEP + LINE_SEP + "You provided the following email configuration options:");
		InstallUtil.p("Email host name = " + temailHostname);
		InstallUtil.p("Email port number = " + temailPort);
		InstallUtil.p("Email user name = " + temailUser);
		InstallUtil.p("Email password = ********");
		InstallUtil.p("Email from address = " + temailRespond);
		InstallUtil.p("IBM Control Center administrator email address = " + temailAdminAddress);
		String outcome = NO;
		outcome = InstallUtil.promptAreValueEnteredCorrect();
		if(outcome.equalsIgnoreCase(YES)){
			emailHostname = temailHostname;
			emailPort = temailPort;
			emailUser = temailUser;
			emailPassword = temailPassword;
			emailRespond = temailRespond;
			emailAdminAddress = temailAdminAddress;
			try{
				this.updateService();
				this.updateAdminCenterConfig();
			}catch(Exception t){
				log.error(t);
				throw new RuntimeException(t);
			}
		}
		return outcome;
	}
	
	/**
	 * Merges the entered values into the current attributes, saves through updateService(String),
	 * and only then marks the email step done. A failure there skips the marking, is printed and
	 * ends with a RuntimeException. The password is not stored in InstallationInfo.
	 */
	private void updateService(){
		String xml = this.attr.getServiceConfiguration();
		try{
			// The document combines the current attributes with the accepted install values.
			configuration = updateServicce(xml);
			xml = XMLUtil.documentToString(configuration);
			// Encrypts and saves the file and replaces attr before the install step is recorded as
			// done.
			updateService(xml);
			InstallationInfo.setDone(InstallationInfo.EMAIL_CONFIGURATION_DONE);
			InstallationInfo.setProperty(InstallationInfo.EMAIL_HOSTNAME,emailHostname);
			InstallationInfo.setProperty(InstallationInfo.EMAIL_PORT,emailPort);
			InstallationInfo.setProperty(InstallationInfo.EMAIL_USER,emailUser);
			InstallationInfo.setProperty(InstallationInfo.EMAIL_RESPOND,emailRespond);
			InstallationInfo.setProperty(InstallationInfo.EMAIL_ADMIN_ADDRESS,emailAdminAddress);
			emailConfigured = true;
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Encrypts the password bytes with PasswordHelper, then encodes the result with SCIUtil.
	 * getBytes uses the platform default charset.
	 */
	private String encryptPass(String clearTextPass)throws Exception{
		
		byte[] encryptedPassword = PasswordHelper.encryptPassword(clearTextPass.getBytes());
		String encodedEncrypted = SCIUtil.encode( encryptedPassword );
		return encodedEncrypted;
		
	}

	/**
	 * Runs only when the agent is an admin center. It writes host, port, password, user name and
	 * from address, but not the admin address. Every Throwable is caught, so a failure here is
	 * logged and printed and the install carries on.
	 */
	public void updateAdminCenterConfig(){
		try{
			if(SCCAgentContext.isAdminCenter()){
				String msg = "Updating application.properties with SMTP info...";
				log.info(msg);
				System.out.println(msg);
				ACConfigurator.updateAdminCenterWebConfig("spring.mail.host",emailHostname);
				ACConfigurator.updateAdminCenterWebConfig("spring.mail.port",emailPort);
				log.info("Email configure in application properties are");
				log.info("********");
				// A non-empty password is stored encrypted behind an {ENC} marker. An empty one is
				// written as a single space.
				if (emailPassword!= null && emailPassword.trim().length() != 0) {
					ACConfigurator.updateAdminCenterWebConfig("spring.mail.password","{ENC}"+encryptPass(emailPassword));
				} else {
					log.info("In If Condition it is");
					ACConfigurator.updateAdminCenterWebConfig("spring.mail.password"," ");
				}
				ACConfigurator.updateAdminCenterWebConfig("spring.mail.username",emailUser);				
				ACConfigurator.updateAdminCenterWebConfig("email.from.id",emailRespond);
				
			} else {
				log.info("Product Name :"+SCCAgentContext.getProductName());
			}
		}catch(Throwable e){
			String msg1 = "Error while updating Web UI Application properties file..."+e.getMessage();
			log.error(msg1);
			log.error(e);
			System.out.println(msg1);
		}		
	}
	
	private Document updateServicce(String argXml) throws Exception
	{
		log.info("Updating config service file...");
		
		// Starts from the current attribute map and overwrites the six install keys. CCService
		// then renders the map as XML, which is parsed into the returned document.
		HashMap<String,String> hm = this.attr.getAttributes();
		
		hm.put("smtpHostName",emailHostname);
		hm.put("smtpHostPort",emailPort);
		hm.put("smtpUserId",emailUser);
		hm.put("smtpPassword",emailPassword);
		hm.put("smtpFromAddr",emailRespond);
		hm.put("ccAdminAddress",emailAdminAddress);
		
		CCService ccs = new CCService(hm);
		String xml = ccs.getXMLString();
		configuration = XMLUtil.getDocument(xml);
		return configuration;
	}
	
	
	/**
	 * Sends the email of a monitor request to its recipients and copy recipients,
	 * then stores the send status in the request.
	 * @param request
	 * @param content html body of the email
	 */
	private void sendMonitorRequestMail(Request request,String content) {
		
		boolean gotOneGoodAddress = false;
		String recipients = request.getRecipientEmail();
		String ccRecipients = request.getCopyEmail();
		// The recipient fields are read before this check, but nothing is sent while the service
		// is stopped.
		if ( !isStarted() ) { 
			return; 
		}
		
		try {
			
			log.debug("EmailService.sendEmail() invoked mail");
					
			// Send mail Section
			Properties props = new Properties(System.getProperties());
		 
			props.setProperty("mail.smtp.connectiontimeout", TIME_OUT_VALUE);
			props.setProperty("mail.smtp.timeout", TIME_OUT_VALUE);
			props.setProperty("mail.smtp.host", attr.getSMTPHostName());
			
			
			if ( null == attr.getSMTPHostPort() ) {
				props.setProperty("mail.smtp.port", "25");
			}
			else {
				props.setProperty("mail.smtp.port", attr.getSMTPHostPort() + "");
			}						
			
			Session session = EmailMessageUtil.createEmailSession(props, attr.getSMTPUserId(), attr.getSMTPPasswordStr());
		
			// add handler for text/html content
			try
			{
				// Registers handlers for text/html and multipart/mixed on the JVM-wide default
				// command map, and does so again on every call. A failure here is logged and the
				// mail is still built.
				MailcapCommandMap mailMap = (MailcapCommandMap) CommandMap
						.getDefaultCommandMap();
				mailMap
						.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
				mailMap
						.addMailcap("multipart/mixed;;x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
			} catch (Exception e)    
			{
				log.error("Cannot add mail cap multipart/mixed;;x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
			}
	
			
			MimeMessage msg = new MimeMessage(session);
			msg.setHeader("X-SCI-Product-Id", MimeUtility.encodeText("IBM Control Center Version 1.00.00, Copyright (c) Sterling Commerce, Inc.  2003, GA Date Mar 04 2003"));
			msg.setSentDate(new Date());
			
			// The subject is fixed by the request type, with a generic subject for every other
			// type.
			if (request.isTypeSimpleSLCrequest()) {
				msg.setSubject("Request to create a new Simple SLC");
			} else if (request.isTypeRulerequest()) {
				msg.setSubject("Request to create a new Rule");
			} else {
				msg.setSubject("New Request");
			}
			msg.setFrom( new InternetAddress(attr.getSMTPFromAddr()) );
			
			// The content is sent as an HTML body in UTF-8.
			msg.setText(content,"UTF-8","html");

			Address addr = null;
			Set toAddrs = new HashSet();
			// Addresses are split on commas without trimming. A part that fails to parse throws to
			// the outer catch, so the whole mail is skipped and the request status stays
			// unchanged.
			if (recipients != null) {
				String[] emails = recipients.split(",");
				for (String email : emails) {
					addr = new InternetAddress(email);
					if ( toAddrs.add(addr) ) {
						msg.addRecipient(Message.RecipientType.TO, addr);
						gotOneGoodAddress = true;
					}
				}
			}
			
			// The set is shared with the TO addresses, so an address in both lists is only a TO
			// recipient. CC recipients alone do not count as a good address.
			if (ccRecipients != null) {
				String[] emails = ccRecipients.split(",");
				for (String email : emails) {
					addr = new InternetAddress(email);
					if ( toAddrs.add(addr) ) {
						msg.addRecipient(Message.RecipientType.CC, addr);
					}
				}
			}
	
			toAddrs = null;
			
			if ( gotOneGoodAddress ) {
				StringBuffer buffer = new StringBuffer();
				// Success marks the request EMAIL_SENT. Failure stores at most 2000 characters of
				// the collected stack traces and marks it EMAIL_FAILED. In both cases the request
				// row is then updated.
				if(sendMailInternal(session, msg,"Send monitor this request",buffer)){
					request.setStatus(com.ibm.cc.model.generated.Request.Status.EMAIL_SENT);
				} else{
					if(buffer.length()>2000){
						request.setResultMessage(buffer.toString().substring(0, 2000));
					}else{
						request.setResultMessage(buffer.toString());
					}
					request.setStatus(com.ibm.cc.model.generated.Request.Status.EMAIL_FAILED);
				}
				RequestTableAdapter.getInstance().update( request );
			} else {
				log.error("EmailService.sendEmail() No valid 'to' addresses specified.  Nothing sent.");
			}
		} catch ( Exception e ) {
			log.error("Send Simple SLC request mail failure", e);
		}
		
	}
	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		log.debug("EMailService.onConfigurationChanged received a Cluster Event for "+e.getChangedEntityName());
		// Non-entity cluster events are ignored.
		if ( SCCAgent.isNonEntityClusterEvent(e) ) {
			 return;
		}
		// Only inserts of a Request entity are handled, and only while the controller is active.
		if (e.isInsert() && e.getChangedEntity() instanceof Request) {
			if (Controller.getInstance().isActive()) {
				Request request = (Request) e.getChangedEntity();
				if (request == null) return;
				try {
					log.debug("Cluster Event for a Create of EMail Request "+e.getChangedEntityName()+" processed in EMailService");
					// The recipient is replaced by the configured admin address before the
					// template is rendered, so the template and the send both see it.
					request.setRecipientEmail(this.getSMTPCCAdminEmail());
					String content = EmailResource.getRequestTemplate(request);
					sendMonitorRequestMail(request, content);
					log.info("Monitor request mail sent by CEP.");
				} catch (Exception e1) {
					// Template or send failures are only logged, and the request is left as it is.
					log.error(e1);
				}
			}
		}
	}
	
}

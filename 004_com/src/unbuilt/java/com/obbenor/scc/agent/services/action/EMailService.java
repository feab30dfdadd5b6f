/*
 * Delivers notification e-mails for rule actions, plus test e-mails, over SMTP. initService
 * records the config file path, startService parses the XML configuration into attr and marks the
 * service started, and updateService saves and then swaps in a new configuration. The sendEmail
 * and sendTestEmail entry points do nothing until the service is started. For a rule action,
 * sendEmail builds a MimeMessage whose body, subject and sender come from the action or from
 * configured defaults, with tokens expanded by CommandBuilder. It collects deduplicated recipients
 * from direct addresses and named e-mail lists and hands the message to reallySendMail. Sends
 * retry after a short pause, up to 20 attempts, or 2 for test mails.
 */
package com.obbenor.scc.agent.services.action;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.emailList.EmailList;
import com.obbenor.scc.agent.services.rule_v3.EMailAction;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.EmailMessageUtil;
import com.obbenor.scc.common.EmailServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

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
import javax.management.ObjectName;

/**
 * Sends e-mails for rule actions and test e-mails
 * through the configured SMTP server, retrying on failure.
 */
public class EMailService extends AbstractServiceImpl implements EMailServiceMBean
{
    private static final String LINE_SEPARATOR = Constants.LINE_SEP;
    /**
     * Separator placed between a label and its value, as in "label: value".
     */
    private static final String BLANK = ": ";
    /**
     * Maximum connect-and-send attempts per message. Together with TIMES_BETWEEN_TRIES, a message
     * that never goes out spends 19 pauses of 50 ms, about 950 ms, sleeping.
     */
    private static final int SEND_EMAIL_RETRY_COUNT = 20;
	/**
	 * Pause in milliseconds between failed attempts.
	 */
	private static final int TIMES_BETWEEN_TRIES = 50;
    /**
     * Test sends make 2 attempts, so there is at most one pause before the error is thrown.
     */
    private static final int SEND_TEST_EMAIL_RETRY_COUNT = 2;

    protected static Logger log = Logger.Factory.getLogger("EmailService");

    private String configFileAbsolutePath;
    /**
     * Set by startService and cleared by initService and stopService; checked first by the
     * sendEmail and sendTestEmail entry points.
     */
    private boolean started = false;

    /**
     * Parsed configuration, null until startService, so the SMTP getters and
     * getServiceConfiguration require the service to have been started.
     */
    private EmailServiceAttr attr = null;

    public String getName() {
        return getServiceId();
    }

    public String getServiceId() {
        // Before start there is no configuration, so a fixed default ID is returned.
        return (attr == null) ? "EmailService" : attr.getServiceId();
    }

    public boolean isStarted() {
        return started;
    }

    public String getSMTPFromAddr() {
        return attr.getSMTPFromAddr();
    }

    public String getSMTPSubject() {
        return attr.getSMTPEmailSubject();
    }

    public String getSMTPText() {
        return attr.getSMTPEmailText();
    }

    public String getSMTPHostName() {
        return attr.getSMTPHostName();
    }

    public Integer getSMTPHostPort() {
        return attr.getSMTPHostPort();
    }

    /**
     * Build the message text from the data
     * contained in the Notification object.
     */
    private String getEmailMessageText(EMailAction action, SCCNotification sccNotif)
    {
        // Body precedence is the action's own body, then the configured default text. Whichever is
        // used is expanded through CommandBuilder.
        String emailText = action.getMessageBody();
        if (emailText == null || emailText.length() == 0) {
	        emailText = attr.getSMTPEmailText();
        }
        if(null != emailText && emailText.length() > 0)
        {
            CommandBuilder cb = new CommandBuilder(sccNotif);
            return cb.getSubstitutedString(emailText);
        }
        else
        {
            // With no text at all, the body lists every notification attribute, one "label: value"
            // line each, under the configured prefix and a blank line.
            StringBuffer msgText = new StringBuffer();
            Map attributes = sccNotif.getAttributes();
            if(null != attributes.keySet())
            {
                msgText.append(attr.getSMTPEmailTextPrefix() + LINE_SEPARATOR + LINE_SEPARATOR);
                for(Iterator it = attributes.keySet().iterator(); it.hasNext(); )
                {
                    msgText.append(getMessageTextElement((String) it.next(), attributes, sccNotif));
                }
            }
            return msgText.toString();
        }
    }

    /**
     * Keys already reported as lacking a label, so each missing label is warned about once per
     * service instance.
     */
    private List<String> missingValues = new ArrayList<String>();

    /**
     * Return the value for a given message element
     * @param sccNotif
     */
    private StringBuffer getMessageTextElement(String keyName, Map attributes, SCCNotification sccNotif)
    {
        // The value is the attribute's toString, or null when the attribute is absent;
        // StringBuffer.append then writes it as "null" in the default branch.
        String value = attributes.get(keyName) == null ? null : attributes.get(keyName).toString();
        StringBuffer msgText = new StringBuffer();
        try
        {
            // The label comes from the message resources; a key with no entry falls back to the
            // key itself.
            msgText.append(EmailMessageUtil.formatMessage(keyName));
        }
        catch (MissingResourceException mre)
        {
            msgText.append(keyName);
            if(!missingValues.contains(keyName))
            {
                log.warn("EMailService: EmailMessages.properties did not have value for " + keyName);
                missingValues.add(keyName);
            }
        }
        msgText.append(BLANK);

        if (keyName.equals("eventType"))
        {
            try
            {
                msgText.append(EventList.getEventTypeDesc(Integer.parseInt(value)));
            }
            catch (Exception e)
            {
                log.warn("EmailService: Error getting event type description for eventType=" + value);
                msgText.append(value);
            }
        }
        else if (keyName.equals("nodeType"))
        {
            try
            {
                // Any failure, such as a non-numeric value or an index outside the nodeTypes
                // array, appends the raw value instead.
                msgText.append(NodeTypesCatalog.nodeTypes[Integer.parseInt(value)]);
            }
            catch (Exception e)
            {
                log.warn("EmailService: Error getting node type description for nodeType=" + value);
                msgText.append(value);
            }
        }
        else if (keyName.equals("dateTime"))
        {
            DateFormat df = SCCNotification.getDateFormat();
            try
            {
            	// Zone choice is the default zone, then the agent's configured zone, then the
            	// node's own zone from its MBean. Only RuntimeException from the MBean call is
            	// caught here; checked exceptions from invoke fall to the outer catch.
            	TimeZone nodesTimezone = CCTimeZones.getDefault();
                String nodeId = sccNotif.getNodeID();

                SCCAgent engine = SCCAgent.getInstance();

                if(engine != null)
                {
                    nodesTimezone = CCTimeZones.getTimeZone(engine.getTimeZoneId());
                    ObjectName node = engine.getNodeServiceObjectName(nodeId);
                    if (node != null)
                    {
                        try
                        {
                            nodesTimezone = (TimeZone)SCCAgentContext.getMBeanServer()
                                    .invoke(node, "getTimeZone", null, null);
                        }
                        catch(RuntimeException ignored)
                        {

                            log.warn(ignored);
                        }
                    }
                }

                // If parsing or any earlier step fails, the exception is printed and nothing
                // follows the label on this line.
                Date date = df.parse(value);
                msgText.append(DateUtil.formatAsLocal(date, nodesTimezone));
                msgText.append(" (");
                msgText.append(DateUtil.formatAsGMT(date));
                msgText.append(")");
            }
            catch (Exception ignored)
            {
                ignored.printStackTrace();
            }
        }
        else if(keyName.equals("returnCode"))
        {
            msgText.append(value);
            try
            {
                int i = Integer.parseInt(value);
                // Unlike CommandBuilder, hex is added for every numeric code, so "0" gives "0
                // (X'00000000')". Non-numeric values are left as they are.
                msgText.append(" (" + CommandBuilder.getToHex(i) + ")");
            }
            catch(NumberFormatException ignored){}
        }
        else
        {
            msgText.append(value);
        }

        msgText.append(LINE_SEPARATOR);
        return msgText;
    }

	/**
	 * Tries up to SEND_EMAIL_RETRY_COUNT times to deliver msg to all its recipients, opening a
	 * fresh SMTP transport on each attempt and closing it in finally. Failures are logged, never
	 * thrown, and actionId and eventId appear only in log messages.
	 */
	private void reallySendMail(Session session, Message msg, String actionId, long eventId) {
			int tries = 0;
			boolean success = false;
			Transport tr = null;
			while (!success && SEND_EMAIL_RETRY_COUNT > tries)
			{
				try
				{
					tries++;
					tr = session.getTransport("smtp");
					// The port is passed only when configured; otherwise connect relies on the
					// session's port property or the protocol default.
					if (null != attr.getSMTPHostPort()) {
						log.debug("EmailService.sendEmail() invoked per Action id: " + actionId + "  Hostname: " +
						attr.getSMTPHostName() + "  Hostport: " + attr.getSMTPHostPort() + "  User Id: " + attr.getSMTPUserId());
						tr.connect(attr.getSMTPHostName(), attr.getSMTPHostPort().intValue(), attr.getSMTPUserId(), attr.getSMTPPasswordStr());
					} else {
						log.debug("EmailService.sendEmail() invoked per Action id: " + actionId + "  Hostname: " +
						attr.getSMTPHostName() + "  User Id: " + attr.getSMTPUserId());
						tr.connect(attr.getSMTPHostName(), attr.getSMTPUserId(), attr.getSMTPPasswordStr());
					}
					log.debug("EmailService.sendEmail() Transport=" + tr);
					// saveChanges updates the message headers before sending and runs again on
					// every attempt.
					msg.saveChanges();
					tr.sendMessage(msg, msg.getAllRecipients());
					log.debug("EmailService.sendEmail() Message sent");
					success = true;
				}
				catch (Exception e)
				{
					// Each attempt before the last pauses TIMES_BETWEEN_TRIES ms. An interrupt
					// during the pause is swallowed and the loop continues.
					if (SEND_EMAIL_RETRY_COUNT > tries)
					{
						// Failed attempts before the last one are only logged in debug mode
						if (log.isDebug())
						{
						    log.warn(new EngineMessage("CEML008E",
							      tries+"", eventId+"", actionId), e);
					    }
						try
						{
						    Thread.sleep(TIMES_BETWEEN_TRIES);
						}
						catch (InterruptedException ie)
						{
						}
					}
					else
					{
						// On the final failure, an unknown host, thrown directly or as the cause,
						// gets its own message code. Any other failure is logged with the
						// exception's message.
						if (e instanceof UnknownHostException || e.getCause() instanceof UnknownHostException) {
						    log.error(new EngineMessage("CEML009E",
								tries+"", eventId+"", actionId), e);
						}
						else
						{
						    log.error(new EngineMessage("CEML013E",
								tries+"", eventId+"", actionId, e.getMessage()));
						}
					}
				}
				finally {
					if(tr != null) {
						try { tr.close(); } catch(MessagingException ignored) {}
					}
				}
			}
    }
    	
    /**
     * Same retry loop as reallySendMail, for an already built message, with msgDetail describing
     * it in the logs. The final failure is logged under CEML011E, not thrown. This method does not
     * check the started flag yet reads attr, so the service must have been started.
     */
    public void sendMail(Session session, Message msg, String msgDetail) {
			int tries = 0;
			boolean success = false;
			Transport tr = null;
			while (!success && SEND_EMAIL_RETRY_COUNT > tries)
			{
				try
				{
					tries++;
					tr = session.getTransport("smtp");
					if (null != attr.getSMTPHostPort()) {
						log.debug("EmailService.sendEmail() invoked per " + msgDetail + "  Hostname: " +
						attr.getSMTPHostName() + "  Hostport: " + attr.getSMTPHostPort() + "  User Id: " + attr.getSMTPUserId());
						tr.connect(attr.getSMTPHostName(), attr.getSMTPHostPort().intValue(), attr.getSMTPUserId(), attr.getSMTPPasswordStr());
					} else {
						log.debug("EmailService.sendEmail() invoked per  " + msgDetail + "  Hostname: " +
						attr.getSMTPHostName() + "  User Id: " + attr.getSMTPUserId());
						tr.connect(attr.getSMTPHostName(), attr.getSMTPUserId(), attr.getSMTPPasswordStr());
					}
					log.debug("EmailService.sendEmail() Transport=" + tr);
					msg.saveChanges();
					tr.sendMessage(msg, msg.getAllRecipients());
					log.debug("EmailService.sendEmail() Message sent");
					success = true;
				}
				catch (Exception e)
				{
					if (SEND_EMAIL_RETRY_COUNT > tries)
					{
						// Failed attempts before the last one are only logged in debug mode
						if (log.isDebug())
						{
						    log.warn(new EngineMessage("CEML008E",
							      tries+"", msgDetail), e);
					    }
						try
						{
						    Thread.sleep(TIMES_BETWEEN_TRIES);
						}
						catch (InterruptedException ie)
						{
						}
					}
					else
					{
					    log.error(new EngineMessage("CEML011E",
							tries+"", msgDetail), e);
					}
				}
				finally {
					if(tr != null) {
						try { tr.close(); } catch(MessagingException ignored) {}
					}
				}
			}
    }

    /**
     * Sends a test e-mail, retrying once if the attempt fails.
     * @throws EmailServiceException if the last attempt fails
     */
    public void sendTestEmail(String to, String from, String subject, String message)
            throws EmailServiceException
    {
    	boolean success = false;
		int tries = 0;
        Transport tr = null;

	    // Returns silently, without sending or throwing, when the service is not started.
	    if (!isStarted()) return;

        // Set properties
        Properties props = System.getProperties();
        // System.getProperties is the JVM-wide property set, so these host and port values are
        // visible process-wide. The connect calls below also pass the host from attr directly.
        props.setProperty("mail.smtp.host", attr.getSMTPHostName());
	    if (null == attr.getSMTPHostPort()) {
	        props.setProperty("mail.smtp.port", "25");
	    } else {
			props.setProperty("mail.smtp.port", attr.getSMTPHostPort() + "");
		}
        Session session = Session.getDefaultInstance(props);
        while (!success && SEND_TEST_EMAIL_RETRY_COUNT > tries)
        {
            try
            {
                tries++;
                tr = session.getTransport("smtp");
				if (null != attr.getSMTPHostPort()) {
					log.debug("EmailService.sendTestMail() invoked Hostname: " + attr.getSMTPHostName() + "  Hostport: " + attr.getSMTPHostPort() + "  User Id: " + attr.getSMTPUserId());
					tr.connect(attr.getSMTPHostName(), attr.getSMTPHostPort().intValue(), attr.getSMTPUserId(), attr.getSMTPPasswordStr());
				} else {
					log.debug("EmailService.sendTestMail() invoked Hostname: " + attr.getSMTPHostName() + "  User Id: " + attr.getSMTPUserId());
					tr.connect(attr.getSMTPHostName(), attr.getSMTPUserId(), attr.getSMTPPasswordStr());
				}
                log.debug("EmailService.sendEmail() Transport=" + tr);
                // The message is rebuilt on each attempt after the connection opens. A bad to or
                // from address therefore fails that attempt and is retried like a connection
                // error.
                Message msg = new MimeMessage(session);
                msg.setText(message);
                msg.setHeader("X-SCI-Product-Id", MimeUtility.encodeText(
                    "Example Control Center Version 1.00.00, Copyright (c) Example Vendor Ltd.  2003, GA Date Mar 04 2003"));
                msg.setSentDate(new Date());
                msg.setSubject(subject);
              
            	Address addr = new InternetAddress(to);
        		msg.addRecipient(Message.RecipientType.TO, addr );
        		msg.setFrom(new InternetAddress(from));
                
                msg.saveChanges();
                tr.sendMessage(msg, msg.getAllRecipients());
                log.debug("EmailService.sendTestMail() Message sent");
                success = true;
            }
            catch (Exception e)
            {
                // Only the final failure is thrown, wrapped in EmailServiceException and logged
                // under CEML009E whatever the cause.
                if (SEND_TEST_EMAIL_RETRY_COUNT > tries)
                {
                    // Failed attempts before the last one are only logged in debug mode
                    if (log.isDebug())
                    {
                        log.error(new EngineMessage("CEML008E",
                              tries+"",
                              "",
                              ""), e);
                    }
                    try
                    {
                        Thread.sleep(TIMES_BETWEEN_TRIES);
                    }
                    catch (InterruptedException ie)
                    {
                    }
                }
                else
                {
                    log.error(new EngineMessage("CEML009E",
                        tries+"", "", ""), e);
                    throw new EmailServiceException(e);
                }
            }
            finally {
                if(tr != null) {
                    try { tr.close(); } catch(MessagingException ignored) {}
                }                
            }
        }
    }

    /**
	 * Sends an email message
	 *
     * @param notif
     */
    public void sendEmail(EMailAction action, Notification notif)
    {
		if (!isStarted()) return;

        // Notifications of any other type are ignored.
        if(notif instanceof SCCNotification) {
	        sendEmail(action, action.getID(), (SCCNotification)notif);
        }
    }

    /**
	 * Sends an email message. Failures are logged, not thrown.
	 *
     * @param actionId
     * @param sccNotif
     */
    protected void sendEmail(EMailAction action, String actionId, SCCNotification sccNotif)
    {
        // Becomes true once any recipient is added; without one, nothing is sent.
        boolean gotOneGoodAddress = false;
    					
    	if (!isStarted()) return;

        // Every failure while building or sending is caught below and logged with the notification
        // ID and action ID.
        try
        {
            log.debug("EmailService.sendEmail() invoked per Action id: " + actionId);
			
            Properties props = System.getProperties();
            props.setProperty("mail.smtp.host", attr.getSMTPHostName());
            if (null == attr.getSMTPHostPort()) {
                props.setProperty("mail.smtp.port", "25");
            } else {
                props.setProperty("mail.smtp.port", attr.getSMTPHostPort()+ "");
            }
            Session session = Session.getDefaultInstance(props);
            Message msg = new MimeMessage(session);
            msg.setText(getEmailMessageText(action, sccNotif));
            msg.setHeader("X-SCI-Product-Id", MimeUtility.encodeText(
                    "Example Control Center Version 1.00.00, Copyright (c) Example Vendor Ltd.  2003, GA Date Mar 04 2003"));
        	msg.setSentDate(new Date());
        	msg.setSubject(getEmailSubject(action, sccNotif));

			msg.setFrom(new InternetAddress(getEmailFromAddress(action)));

			// Each entry is a comma-separated string of addresses.
			List toAddressList = action.getToAddressList();	//list of strings
            List emailLists = action.getEmailListList();
            
            if(null != emailLists && emailLists.size() > 0)
			{
            	Iterator itor = emailLists.iterator();
            	while(itor.hasNext())
            	{
            		String emailListId = (String)itor.next();
                    // Each named list contributes its whole address string as one more entry,
                    // which is split below like a direct entry.
                    EmailList eml = SCCAgentContext.getEmailListService().getEmailList(emailListId);
                    String list = eml.getEmailAddresses();
        				toAddressList.add(list);
            	}
			}            
            
			CommandBuilder cb = new CommandBuilder(sccNotif);               
				
			//Send mail to each of the addresses in the list
       	    Address addr = null;
	        Set toAddrs = new HashSet();
            for(int i = 0; i < toAddressList.size(); i++)
            {
                try
                {
                    String[] addresses = ((String)toAddressList.get(i)).split(",");
                    for(int j = 0; j < addresses.length; j++)
                    {
	        			// Each address is trimmed and token-expanded, so an entry may be a
	        			// substitution token filled from the notification.
	        			addr = new InternetAddress(cb.getSubstitutedString(addresses[j].trim()));
	        			// The set drops repeats, so an address given both directly and through a
	        			// list is added only once.
	        			if (toAddrs.add(addr)) {
                            msg.addRecipient(Message.RecipientType.TO, addr);
                            log.debug("EmailService.sendEmail() invoked per Action id: " + actionId +
						      "  To address: " + addresses[j]);
							gotOneGoodAddress = true;
						}
					}
                    
                }
                catch(AddressException ae)
                {
		            // A parse error ends this entry: addresses before the bad one stay added,
		            // those after it are skipped, and the remaining entries are still processed.
		            log.error(new EngineMessage("CEML004E",
			          actionId, toAddressList.get(i)+""), ae);
                }
                catch (MessagingException me)
                {
		            log.error(new EngineMessage("CEML004E",
			          actionId, toAddressList.get(i)+""), me);
                }
            }
            toAddrs = null;
			if ( gotOneGoodAddress ) {
				// The notification ID is passed only for logging.
				reallySendMail( session, msg, actionId, sccNotif.getID() );
		    } else {
				log.error("EmailService.sendEmail() No valid 'to' addresses specified.  Nothing sent.");
			}
        }
        catch (Exception e)
        {
            log.error(new EngineMessage("CEML006E",
                sccNotif.getID()+"", actionId), e);
        }
    }

    /**
     * Subject precedence is the action subject, then the configured default, both token-expanded.
     * Otherwise the subject is the notification's short text, or its event type description, or
     * the label plus event number, prefixed with the localized subject label.
     */
    private String getEmailSubject(EMailAction action, SCCNotification sccNotif) {
		String subject = action.getSubject();
		if (subject == null || subject.length() == 0) {
	        subject = attr.getSMTPEmailSubject();
		}
        if(null != subject && subject.length() > 0)
        {
            CommandBuilder cb = new CommandBuilder(sccNotif);
            subject = cb.getSubstitutedString(subject);
        }
        else
		{
            subject = sccNotif.getShortTxt();

			if(null == subject || subject.length() <= 0)
			{
				try
				{
					subject = EventList.getEventTypeDesc(sccNotif.getEventType());
				}
				catch(Exception ex)
				{
					subject = EmailMessageUtil.formatMessage("eventType") + BLANK + sccNotif.getEventType();
				}
			}

			subject = EmailMessageUtil.formatMessage("subject") + BLANK + subject;
        }
        return subject;
    }

	private String getEmailFromAddress(EMailAction action) {
		// The action's sender wins; a null or empty one falls back to the configured address.
		String fromAddress = action.getFromAddress();
		if (fromAddress == null || fromAddress.length() == 0) {
	        fromAddress = attr.getSMTPFromAddr();
		}
		return fromAddress;
	}
    
	public void initService( String configDir, String configFile ) throws Exception {
		// Only records the path that updateService saves to; no configuration is read until
		// startService.
		configFileAbsolutePath = configFile;
		started = false;
	}

	public void startService( String xml ) throws EmailServiceException {
		// If parsing throws EmailServiceException, the started flag and attr keep their previous
		// values and nothing is registered.
		attr = new EmailServiceAttr( xml, false );
		started = true;
		// Registers this instance in the agent context so other components can reach it.
		SCCAgentContext.setEmailService(this);
	}

    public void stopService() {
    	// Only clears the flag; attr is kept, and startService parses the configuration again on
    	// restart.
    	started = false;
    }
    public void destroyService() {
    	stopService();
		try {
		  // An unregistration failure is logged and not rethrown.
		  getServer().unregisterMBean(jmxObjectName);
		} catch (Exception e) {
			log.error(e);
		}
    }

    public String getServiceConfiguration() throws EmailServiceException {
		return attr.getServiceConfiguration();
	}

	public void updateService( String configXml ) throws EmailServiceException {
		// The new configuration is built first and swapped in only after it is saved to the config
		// file, so a failed save leaves the running settings in place. The started flag is not
		// changed.
		EmailServiceAttr newAttr = new EmailServiceAttr( configXml, true );
		try {
			save( configFileAbsolutePath, newAttr.getEncryptedServiceConfiguration() );
			attr = newAttr;
		} catch (Exception ex) {
			throw new EmailServiceException( ex );
		}

	}


}

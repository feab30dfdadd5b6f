package com.obbenor.scc.agent.services.action;

import com.obbenor.scc.common.EmailServiceException;
import com.obbenor.scc.common.interfaces.IBasicService;

import javax.mail.Message;
import javax.mail.Session;

/**
 * Management interface of the e-mail service. The SMTP getters expose the values taken from the
 * configuration that is currently applied.
 */
public interface EMailServiceMBean extends IBasicService {
	public String getSMTPHostName();

	public Integer getSMTPHostPort();

	public String getSMTPFromAddr();

	public String getSMTPSubject();

	public String getSMTPText();

	/**
	 * updateService applies a new e-Mail configuration to the service.
	 * 
	 * @param configXml
	 *            String. The e-Mail configuration XML.
	 * @throws EmailServiceException
	 *             Thrown when the configuration is invalid.
	 */
	void updateService(String configXml) throws EmailServiceException;

	/**
	 * getServiceConfiguration is a getter for the config XML.
	 * 
	 * @return The config XML.
	 * @throws EmailServiceException
	 *             Thrown when there is a problem with the config.
	 */
	String getServiceConfiguration() throws EmailServiceException;

	/**
	 * sendTestEmail tries to send an e-Mail message using the credentials passed into this method.
	 * 
	 * @param smtpHostName
	 *            String. The hostname/IP address of the e-Mail server.
	 * @param smtpPort
	 *            String. The SMTP port of the e-Mail server.
	 * @param smtpFromAddress
	 *            String. The e-Mail address to use in the 'From' address.
	 * @param toAddr
	 *            String. The e-Mail address to send a message to.
	 * @throws EmailServiceException
	 *             Thrown when the Test e-Mail could not be sent.
	 */
	void sendTestEmail(String smtpHostName, String smtpPort, String smtpFromAddress, String toAddr) throws EmailServiceException;

	/**
	 * Unlike the other operations, this declares no checked exception, so callers never get an
	 * EmailServiceException from it.
	 */
	void sendMail(Session session, Message message, String file);
}

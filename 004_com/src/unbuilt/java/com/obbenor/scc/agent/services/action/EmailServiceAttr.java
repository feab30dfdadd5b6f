/*
 * Parses an SMTP service configuration XML into validated, trimmed fields and keeps the XML
 * alongside them. The constructor runs parseConfigXml, which reads each value by XPath and routes
 * it through a private setter enforcing its rule. Unless clearPassword is set,
 * decryptServiceConfiguration then puts the clear-text password into both the field and the stored
 * XML. getEncryptedServiceConfiguration goes the other way, producing an XML copy with the
 * password re-encrypted, and any validation failure surfaces from the constructor as an
 * EmailServiceException.
 */
package com.obbenor.scc.agent.services.action;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.EmailMessageUtil;
import com.obbenor.scc.common.EmailServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class EmailServiceAttr {

	/**
	 * Root element path; each X_ constant below is an absolute XPath under it, e.g.
	 * X_SMTP_HOST_NAME is /service/smtpHostName.
	 */
	public static final String PREFIX = "/service/";

	public static final String X_SMTP_HOST_NAME = PREFIX + "smtpHostName";
	public static final String X_SMTP_HOST_PORT = PREFIX + "smtpHostPort";
	public static final String X_SMTP_PASSWORD = PREFIX + "smtpPassword";
	public static final String X_SMTP_USER_ID = PREFIX + "smtpUserId";
	public static final String X_SMTP_FROM_ADDR = PREFIX + "smtpFromAddr";
	public static final String X_SMTP_EMAIL_TEXT = PREFIX + "emailText";
	public static final String X_SMTP_EMAIL_SUBJECT = PREFIX + "emailSubject";

	/**
	 * The XML as last parsed or rewritten; error messages embed it, and
	 * decryptServiceConfiguration may replace it with a copy holding the clear-text password.
	 */
	private String configXML = null;

	private String serviceId = null;
	private String serviceClass = null;

	private String SMTPHostName = null;
	private Integer SMTPHostPort = null;
	private char[] SMTPPassword = null;
	private String SMTPUserId = null;
	private String SMTPFromAddr = null;
	private String SMTPEmailText = null;
	private String SMTPEmailSubject = null;

	/**
	 * EmailServiceAttr constructor
	 */
	public EmailServiceAttr(String configXML, boolean clearPassword) throws EmailServiceException {
		super();
		parseConfigXml(configXML);
		/*
		 * if the clearPassword parameter is false, the service configuration's password is decrypted for use.
		 */
		if (!clearPassword) {
			decryptServiceConfiguration();
		}
	}

	/**
	 * parseConfigXML
	 * 
	 * @param xml
	 */
	private void parseConfigXml(String xml) throws EmailServiceException {
		// Stored before any setter runs so that the error messages the setters build can include
		// the offending XML.
		this.configXML = xml;
		try {
			Document configuration = XMLUtil.getDocument(xml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
			// serviceClass and serviceId are mandatory; a missing or blank value stops parsing
			// here with CEML002E.
			setServiceClass(xpathHelper.getStringVal("/service/serviceClass"));
			setServiceId(xpathHelper.getStringVal("/service/serviceId"));
			setSMTPHostName(xpathHelper.getStringVal(X_SMTP_HOST_NAME));
			try {
				Integer port = xpathHelper.getInteger(X_SMTP_HOST_PORT);
				// Port 0 is handled like an unparsable number, so both end in CEML003E; a missing
				// port is allowed and stays null.
				if (port != null && port == 0) {
					throw new NumberFormatException();
				}
				setSMTPHostPort(port);
				// Only a warning: with no port configured the field stays null and parsing
				// continues.
				if (null == getSMTPHostPort()) {
					EMailService.log.info(new EngineMessage("CEML010W"));
				}
			} catch (NumberFormatException nfe) {
				throw new EmailServiceException(new EngineMessage("CEML003E", "smtpHostPort", this.configXML), nfe);
			}
			// A missing password is allowed; the raw text, possibly still encrypted, becomes chars
			// and is trimmed by the setter.
			char[] pw = null == xpathHelper.getStringVal(X_SMTP_PASSWORD) ? null : xpathHelper.getStringVal(X_SMTP_PASSWORD).toCharArray();
			setSMTPPassword(pw);
			setSMTPUserId(xpathHelper.getStringVal(X_SMTP_USER_ID));
			setSMTPFromAddr(xpathHelper.getStringVal(X_SMTP_FROM_ADDR));

			setSMTPEmailText(xpathHelper.getStringVal(X_SMTP_EMAIL_TEXT));
			setSMTPEmailSubject(xpathHelper.getStringVal(X_SMTP_EMAIL_SUBJECT));
		} catch (Exception ioe) {
			// This broad catch also takes the EmailServiceException thrown by the setters above,
			// so callers receive it wrapped in a new EmailServiceException rather than directly.
			throw new EmailServiceException(ioe);
		}
	}

	/**
	 * Decrypts the SMTP password and writes the clear text into the config XML.
	 */
	private void decryptServiceConfiguration() throws EmailServiceException {
		// Nothing to do without a password; a value PasswordHelper already reports as clear text
		// also leaves the field and configXML untouched.
		if (getSMTPPassword() != null) {
			String pw = new String(getSMTPPassword());
			if (PasswordHelper.isClearText(pw)) {
				return;
			}
			try {
				// The decrypted bytes become a String using the platform default charset, then
				// replace the field value.
				byte[] pwb = PasswordHelper.decryptPassword(pw, false);
				pw = new String(pwb);
				setSMTPPassword(pw.toCharArray());

				// Re-parses the current XML so the password node can be overwritten with clear
				// text and the result stored back as configXML; any failure is wrapped in
				// EmailServiceException.
				Document doc = XMLUtil.getDocument(getServiceConfiguration());
				CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
				Node clearTextPassword = xpathHelper.getNode(X_SMTP_PASSWORD, doc);
				clearTextPassword.setNodeValue(pw);
				this.configXML = XMLUtil.documentToString(doc);
			} catch (Exception ex) {
				throw new EmailServiceException(ex);
			}
		}
	}

	/**
	 * getServiceConfiguration
	 * 
	 * @return String
	 */
	public String getServiceConfiguration() {
		return this.configXML;
	}

	/**
	 * @return the config XML with the SMTP password encrypted
	 * @throws SCCException
	 * @throws SCIProviderException
	 * @throws IOException
	 */
	public String getEncryptedServiceConfiguration() throws SCCException, IOException, SCIProviderException {
		// Uses the in-memory password, which is the decrypted one after construction with
		// clearPassword false; with no password the XML is returned unchanged.
		char[] pw = getSMTPPassword();
		if (pw == null) {
			return this.configXML;
		}
		Document doc = null;
		try {
			// Works on a freshly parsed copy, so configXML itself keeps whatever password text it
			// held.
			doc = XMLUtil.getDocument(getServiceConfiguration());
		} catch (ComponentException e) {
			throw new SCCException(e);
		}
		CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
		Node password = xpathHelper.getNode(X_SMTP_PASSWORD, doc);
		// Encrypts the password bytes (default charset) and encodes the result with SCIUtil.encode
		// before writing it into the node as text.
		byte[] encryptedPassword = PasswordHelper.encryptPassword(new String(getSMTPPassword()).getBytes());
		String encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
		password.setNodeValue(encodedEncryptedPassword);
		return XMLUtil.documentToString(doc);
	}

	/**
	 * getSMTPEmailText
	 * 
	 * @return String
	 */
	public String getSMTPEmailText() {
		return this.SMTPEmailText;
	}

	/**
	 * @param SMTPEmailText
	 *            The SMTPEmailText to set.
	 * @throws EmailServiceException
	 */
	private void setSMTPEmailText(String SMTPEmailText) throws EmailServiceException {
		// A null text leaves the field null; otherwise surrounding whitespace is dropped.
		if (SMTPEmailText != null) {
			this.SMTPEmailText = SMTPEmailText.trim();
		}
	}

	/**
	 * getSMTPEmailTextPrefix
	 * 
	 * @return String
	 */
	public String getSMTPEmailTextPrefix() {
		// Independent of the configuration: the formatted bodyPrefix message from
		// EmailMessageUtil.
		return EmailMessageUtil.formatMessage("bodyPrefix");
	}

	/**
	 * getSMTPEmailSubject
	 * 
	 * @return String
	 */
	public String getSMTPEmailSubject() {
		return this.SMTPEmailSubject;
	}

	/**
	 * @param SMTPEmailSubject
	 *            The SMTPEmailSubject to set.
	 * @throws EmailServiceException
	 */
	private void setSMTPEmailSubject(String SMTPEmailSubject) throws EmailServiceException {
		if (SMTPEmailSubject != null) {
			this.SMTPEmailSubject = SMTPEmailSubject.trim();
		}
	}

	/**
	 * getSMTPHostName
	 * 
	 * @return String
	 */
	public String getSMTPHostName() {
		return this.SMTPHostName;
	}

	/**
	 * @throws EmailServiceException
	 */
	private void setSMTPHostName(String SMTPHostName) throws EmailServiceException {
		// Required: a missing host gives CEML001E and a whitespace-only one CEML003E, since e.g. "
		// " trims to length 0.
		if (null == SMTPHostName) {
			throw new EmailServiceException(new EngineMessage("CEML001E", "smtpHostName", this.configXML));
		}
		if (0 == SMTPHostName.trim().length()) {
			throw new EmailServiceException(new EngineMessage("CEML003E", "smtpHostName", this.configXML));
		}
		this.SMTPHostName = SMTPHostName.trim();
	}

	/**
	 * getSMTPHostPort
	 * 
	 * @return Integer
	 */
	public Integer getSMTPHostPort() {
		return this.SMTPHostPort;
	}

	private void setSMTPHostPort(Integer SMTPHostPort){
		this.SMTPHostPort = SMTPHostPort;
	}

	/**
	 * getSMTPUserId
	 * 
	 * @return String
	 */
	public String getSMTPUserId() {
		return this.SMTPUserId;
	}

	private void setSMTPUserId(String SMTPUserId) {
		this.SMTPUserId = null == SMTPUserId ? null : SMTPUserId.trim();
	}

	/**
	 * getSMTPPassword
	 * 
	 * @return char[]
	 */
	public char[] getSMTPPassword() {
		return this.SMTPPassword;
	}

	/**
	 * getSMTPPasswordStr
	 * 
	 * @return String
	 */
	public String getSMTPPasswordStr() {
		// Builds a new String from the chars on each call; null when no password is set.
		String password = null;
		if (SMTPPassword != null) {
			password = new String(this.SMTPPassword);
		}
		return password;
	}

	private void setSMTPPassword(char[] SMTPPassword) {
		// Trims through a String, so " secret " is stored as "secret"; leading or trailing spaces
		// in a password are lost.
		this.SMTPPassword = null == SMTPPassword ? null : new String(SMTPPassword).trim().toCharArray();
	}

	/**
	 * @param SMTPFromAddr
	 *            The SMTPFromAddr to set.
	 * @throws EmailServiceException
	 */
	private void setSMTPFromAddr(String SMTPFromAddr) throws EmailServiceException {
		// Required like the host name: null gives CEML001E, blank gives CEML003E.
		if (null == SMTPFromAddr) {
			throw new EmailServiceException(new EngineMessage("CEML001E", "smtpFromAddr", this.configXML));
		}
		if (0 == SMTPFromAddr.trim().length()) {
			throw new EmailServiceException(new EngineMessage("CEML003E", "smtpFromAddr", this.configXML));
		}

		this.SMTPFromAddr = SMTPFromAddr.trim();
	}

	/**
	 * getSMTPFromAddr
	 * 
	 * @return String
	 */
	public String getSMTPFromAddr() {
		return this.SMTPFromAddr;
	}

	/**
	 * getServiceId
	 * 
	 * @return String
	 */
	public String getServiceId() {
		return this.serviceId;
	}

	/**
	 * setServiceId
	 * 
	 * @param serviceId
	 * @throws EmailServiceException
	 */
	private void setServiceId(String serviceId) throws EmailServiceException {
		// Accepts only a value with non-whitespace content and stores it trimmed; otherwise
		// CEML002E carrying the whole XML.
		if (null != serviceId && 0 != serviceId.trim().length()) {
			this.serviceId = serviceId.trim();
		} else {
			throw new EmailServiceException(new EngineMessage("CEML002E", this.configXML));
		}
	}

	/**
	 * @throws EmailServiceException
	 */
	private void setServiceClass(String serviceClass) throws EmailServiceException {
		// Same rule and message code as serviceId, so the two failures cannot be told apart by
		// code.
		if (null != serviceClass && 0 != serviceClass.trim().length()) {
			this.serviceClass = serviceClass.trim();
		} else {
			throw new EmailServiceException(new EngineMessage("CEML002E", this.configXML));
		}
	}
}

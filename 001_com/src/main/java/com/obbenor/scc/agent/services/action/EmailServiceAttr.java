/*
 * Holds the SMTP email service settings read from a configuration XML document and checks the
 * required ones while it is built. The constructor parses each /service/ element through XPath
 * into fields. Unless the caller says the password is already clear text, it then decrypts an
 * encrypted password and rewrites the stored XML with the clear value. getServiceConfiguration
 * returns that stored XML, getEncryptedServiceConfiguration returns a copy with the password
 * encrypted and encoded again, and getAttributes flattens the main settings into a map. All
 * setters are private and are only called while the object is constructed.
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
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class EmailServiceAttr {

    /**
     * XPath expressions for each setting; every element is a direct child of the /service root.
     */
    public static final String PREFIX                  = "/service/";
    public static final String X_SMTP_HOST_NAME        = PREFIX + "smtpHostName";
    public static final String X_SMTP_HOST_PORT        = PREFIX + "smtpHostPort";
    public static final String X_SMTP_PASSWORD         = PREFIX + "smtpPassword";
    public static final String X_SMTP_USER_ID          = PREFIX + "smtpUserId";
    public static final String X_SMTP_FROM_ADDR        = PREFIX + "smtpFromAddr";
    public static final String X_CC_ADMIN_ADDR         = PREFIX + "ccAdminAddress";
    public static final String X_SMTP_EMAIL_TEXT       = PREFIX + "emailText";
    public static final String X_SMTP_EMAIL_SUBJECT    = PREFIX + "emailSubject";

    /**
     * Plain names used as keys by getAttributes; the first five match the element names in the
     * XPath expressions.
     */
    public static final String SMTP_HOST_NAME          = "smtpHostName";
    public static final String SMTP_HOST_PORT          = "smtpHostPort";
    public static final String SMTP_PASSWORD           = "smtpPassword";
    public static final String SMTP_USER_ID            = "smtpUserId";
    public static final String SMTP_FROM_ADDR          = "smtpFromAddr";
    public static final String SMTP_CC_ADMIN_ADDR      = "ccAdminAddress";
    public static final String SMTP_SERVICE_ID         = "serviceId";
    public static final String SMTP_SERVICE_TYPE       = "serviceType";
    public static final String SMTP_SERVICE_CLASS      = "serviceClass";

    private String             configXML               = null; // XML passed in
    private String             serviceId               = null;
    private String             serviceClass            = null;
    private String             SMTPHostName            = null;
    private Integer            SMTPHostPort            = null;
    /**
     * Password kept as a trimmed char array, or null when the element is absent.
     */
    private char[]             SMTPPassword            = null;
    private String             SMTPUserId              = null;
    private String             SMTPFromAddr            = null;
    private String             SMTPEmailText           = null;
    private String             SMTPEmailSubject        = null;
    private String             ccAdminAddress          = null;

    /**
     * A clearPassword value of true skips decryption because the XML already holds the clear
     * password. Any parse or validation failure throws EmailServiceException.
     */
    public EmailServiceAttr(String configXML, boolean clearPassword) throws EmailServiceException {
        parseConfigXml(configXML);
        if (!clearPassword) {
            decryptServiceConfiguration();
        }
    }

    /**
     * Parses the provided XML configuration string and sets the internal
     * configuration variables of this object
     * 
     * @param xml
     *            - configuration XML string.
     * @throws EmailServiceException 
     */
    private void parseConfigXml(String xml) throws EmailServiceException {
        // configXML is stored before parsing so the validation messages thrown by the setters can
        // include the full XML.
        configXML = xml; // Save the XML
        try {
            // Parse the xml
            Document configuration = XMLUtil.getDocument(xml);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

            // The setters throw on a missing or blank service class, service id or host name, so
            // the first failure in this order stops the parse.
            setServiceClass(xpathHelper.getStringVal(PREFIX + SMTP_SERVICE_CLASS));

            setServiceId(xpathHelper.getStringVal(PREFIX + SMTP_SERVICE_ID));

            setSMTPHostName(xpathHelper.getStringVal(X_SMTP_HOST_NAME));
            try {
                // A port of 0 is rejected by throwing NumberFormatException, which the catch below
                // turns into a smtpHostPort error. A missing port stays null and only logs a
                // warning.
                Integer port = xpathHelper.getInteger(X_SMTP_HOST_PORT);
                if ((port != null) && (port.intValue() == 0)) {
                    throw new NumberFormatException();
                }
                setSMTPHostPort(port);
                if (null == getSMTPHostPort()) {
                    EMailService.log.info(new EngineMessage("CEML010W"));
                }
            } catch (NumberFormatException nfe) {
                throw new EmailServiceException(new EngineMessage("CEML003E",
                        "smtpHostPort", configXML), nfe);
            }

            char[] pw = null;
            // The password element is looked up twice; it yields null when the element is absent.
            pw = xpathHelper.getStringVal(X_SMTP_PASSWORD) == null ? null
                    : xpathHelper.getStringVal(X_SMTP_PASSWORD).toCharArray();
            setSMTPPassword(pw);

            setSMTPUserId(xpathHelper.getStringVal(X_SMTP_USER_ID));

            setSMTPFromAddr(xpathHelper.getStringVal(X_SMTP_FROM_ADDR));

            setSMTPCCAdminAddress(xpathHelper.getStringVal(X_CC_ADMIN_ADDR));

            setSMTPEmailText(xpathHelper.getStringVal(X_SMTP_EMAIL_TEXT));

            setSMTPEmailSubject(xpathHelper.getStringVal(X_SMTP_EMAIL_SUBJECT));
            
        } catch (Exception ioe) {
            throw new EmailServiceException(ioe);
        }
    }

    /**
     * Decrypts a non clear text SMTP password and writes the clear text
     * password back into the configuration XML.
     */
    private void decryptServiceConfiguration() throws EmailServiceException {
        // Acts only when a password exists and PasswordHelper reports it is not clear text. The
        // decrypted bytes become a String in the platform default charset, the field is replaced,
        // and the XML is parsed again so that the password node can be set and configXML
        // serialized again.
        if (getSMTPPassword() != null) {
            String pw = new String(getSMTPPassword());
            if (!PasswordHelper.isClearText(pw)) {
                try {
                    byte[] pwb = PasswordHelper.decryptPassword(pw, false);
                    pw = new String(pwb);
                    setSMTPPassword(pw.toCharArray());
                    Document doc = XMLUtil.getDocument(getServiceConfiguration());
                    CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
                    Node clearTextPassword = xpathHelper.getNode(X_SMTP_PASSWORD, doc);
                    clearTextPassword.setNodeValue(pw);
                    configXML = XMLUtil.documentToString(doc);
                } catch (Exception ex) {
                    throw new EmailServiceException(ex);
                }
            }
        }
    }

    public String getServiceConfiguration() {
        return configXML;
    }

    /**
     * Returns configXML unchanged when there is no password. Otherwise it parses a fresh copy,
     * encrypts the current password bytes, encodes them with SCIUtil and writes the result into
     * the copy, leaving configXML and the fields untouched. A parse failure is rethrown as
     * SCCException.
     */
    public String getEncryptedServiceConfiguration() throws SCCException,
            IOException, SCIProviderException {
        char[] pw = getSMTPPassword();
        if (pw == null) return configXML;
        Document doc = null;
        try {
            doc = XMLUtil.getDocument(getServiceConfiguration());
        } catch (ComponentException ex) {
            throw new SCCException(ex);
        }
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        Node password = xpathHelper.getNode(X_SMTP_PASSWORD, doc);
        byte[] encryptedPassword = PasswordHelper.encryptPassword(new String(
                getSMTPPassword()).getBytes());
        String encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
        password.setNodeValue(encodedEncryptedPassword);
        return XMLUtil.documentToString(doc);
    }

    /**
     * @return emailText
     */
    public String getSMTPEmailText() {
        return SMTPEmailText;
    }

    /**
     * @param SMTPEmailText
     *            set
     * @throws EmailServiceException 
     */
    private void setSMTPEmailText(String SMTPEmailText) throws EmailServiceException {
        // An absent element leaves the text null; otherwise it is stored trimmed.
        if (SMTPEmailText != null) this.SMTPEmailText = SMTPEmailText.trim();
    }

    /**
     * The prefix comes from the "bodyPrefix" message and does not depend on the configuration XML.
     */
    public String getSMTPEmailTextPrefix() {
        return EmailMessageUtil.formatMessage("bodyPrefix");
    }

    /**
     * @return emailSubject
     */
    public String getSMTPEmailSubject() {
        return SMTPEmailSubject;
    }

    /**
     * @param SMTPEmailSubject
     *            set
     * @throws EmailServiceException 
     */
    private void setSMTPEmailSubject(String SMTPEmailSubject) throws EmailServiceException {
        if (SMTPEmailSubject != null) {
            this.SMTPEmailSubject = SMTPEmailSubject.trim();
        }
    }

    /**
     * @return SMTPHostName
     */
    public String getSMTPHostName() {
        return SMTPHostName;
    }

    /**
     * @param SMTPHostName
     *            set
     * @throws EmailServiceException 
     */
    private void setSMTPHostName(String SMTPHostName) throws EmailServiceException {
        // A missing element and a blank value are reported with different messages; the value is
        // stored trimmed. The from and admin address setters follow the same rule.
        if (null == SMTPHostName) {
            throw new EmailServiceException(new EngineMessage("CEML001E",
                "smtpHostName", configXML));
        }
        if (0 == SMTPHostName.trim().length()) {
            throw new EmailServiceException(new EngineMessage("CEML003E",
                "smtpHostName", configXML));
        }
        this.SMTPHostName = SMTPHostName.trim();
    }

    /**
     * @return SMTPHostPort
     */
    public Integer getSMTPHostPort() {
        return SMTPHostPort;
    }

    /**
     * @param SMTPHostPort
     *            set
     */
    private void setSMTPHostPort(Integer SMTPHostPort) {
        this.SMTPHostPort = SMTPHostPort;
    }

    /**
     * @return SMTPUserId
     */
    public String getSMTPUserId() {
        return SMTPUserId;
    }

    /**
     * @param SMTPUserId
     *            set
     */
    private void setSMTPUserId(String SMTPUserId) {
        this.SMTPUserId = (null == SMTPUserId) ? null : SMTPUserId.trim();
    }

    /**
     * @return SMTPPassword
     */
    public char[] getSMTPPassword() {
        return SMTPPassword;
    }

    /**
     * Builds a new String from the char array on each call and returns null when there is no
     * password.
     */
    public String getSMTPPasswordStr() {
        String password = null;
        if (this.SMTPPassword != null) password = new String(this.SMTPPassword);
        return password;
    }

    /**
     * @param SMTPPassword
     *            set
     */
    private void setSMTPPassword(char[] SMTPPassword) {
        // Trims through a String, so " pw " is stored as "pw".
        this.SMTPPassword = (null == SMTPPassword) ? null : new String(
                SMTPPassword).trim().toCharArray();
    }

    /**
     * @param SMTPFromAddr
     *            set
     * @throws EmailServiceException 
     */
    private void setSMTPFromAddr(String SMTPFromAddr) throws EmailServiceException {
        if (null == SMTPFromAddr) {
            throw new EmailServiceException(new EngineMessage("CEML001E",
                "smtpFromAddr", configXML));
        }
        if (0 == SMTPFromAddr.trim().length()) {
            throw new EmailServiceException(new EngineMessage("CEML003E",
                "smtpFromAddr", configXML));
        }
        this.SMTPFromAddr = SMTPFromAddr.trim();
    }

    /**
     * @return SMTPFromAddr
     */
    public String getSMTPFromAddr() {
        return SMTPFromAddr;
    }

    /**
     * @param tempCCAdminEmailAddress
     *            set
     * @throws EmailServiceException 
     */
    private void setSMTPCCAdminAddress(String tempCCAdminEmailAddress) throws EmailServiceException {
        if (null == tempCCAdminEmailAddress) {
            throw new EmailServiceException(new EngineMessage("CEML001E",
                    "ccAdminAddress", configXML));
        }
        if (0 == tempCCAdminEmailAddress.trim().length()) {
            throw new EmailServiceException(new EngineMessage("CEML003E",
                    "ccAdminAddress", configXML));
        }
        ccAdminAddress = tempCCAdminEmailAddress.trim();
    }

    /**
     * @return ccAdminAddress
     */
    public String getSMTPCCAdminEmail() {
        return ccAdminAddress;
    }

    /**
     * A missing id and a blank id raise the same message, unlike host name and address.
     */
    private void setServiceId(String serviceId) throws EmailServiceException {
        if ((null == serviceId) || (0 == serviceId.trim().length())) {
            throw new EmailServiceException(new EngineMessage("CEML002E",
                    configXML));
        }
        this.serviceId = serviceId.trim();
    }

    public String getServiceId() {
        return serviceId;
    }

    private void setServiceClass(String serviceClass) throws EmailServiceException {
        if ((null == serviceClass) || (0 == serviceClass.trim().length())) {
            throw new EmailServiceException(new EngineMessage("CEML002E",
                    configXML));
        }
        this.serviceClass = serviceClass.trim();
    }

    /**
     * @return hashMap of services attributes
     */
    public HashMap<String, String> getAttributes() {
        // A missing port appears as the text "null" through string concatenation; password and
        // user id default to an empty string, and the service type is always "Action". Email text,
        // subject and admin address are not included.
        HashMap<String, String> attrib = new HashMap<String, String>();
        attrib.put(SMTP_HOST_NAME, getSMTPHostName());
        attrib.put(SMTP_HOST_PORT, getSMTPHostPort() + "");
        attrib.put(SMTP_PASSWORD, (SMTPPassword == null) ? "" : new String(
                getSMTPPassword()));
        attrib.put(SMTP_USER_ID, (SMTPUserId == null) ? "" : getSMTPUserId());
        attrib.put(SMTP_FROM_ADDR, getSMTPFromAddr());
        attrib.put(SMTP_SERVICE_ID, serviceId);
        attrib.put(SMTP_SERVICE_TYPE, "Action");
        attrib.put(SMTP_SERVICE_CLASS, serviceClass);

        return attrib;
    }

}

package com.obbenor.scc.agent.services.jms;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Class to manage the setting and getting of the services variables.
 */
public class JMS_MQ_ServiceAttr {

    // Constants for the XPath location of the node
    public static final String PREFIX = "/service/";
    /**
     * All paths are absolute under the /service root element. For example, X_JMS_MQ_TOPIC is
     * "/service/topic".
     */
    public static final String X_JMS_MQ_TOPIC = (PREFIX + "topic");
    public static final String X_JMS_MQ_SUBJECT = (PREFIX + "subject");
    public static final String X_JMS_MQ_IP_PORT = (PREFIX + "ipPort");
    public static final String X_JMS_MQ_TIME_TO_LIVE = (PREFIX + "timeToLive");
    public static final String X_JMS_MQ_DATA_DIRECTORY = (PREFIX + "dataDirectory");
    public static final String X_JMS_MQ_BROKER_NAME = (PREFIX + "brokerName");
    public static final String X_JMS_MQ_USER = (PREFIX + "user");
    public static final String X_JMS_MQ_PASSWORD = (PREFIX + "password");
    public static final String X_JMS_MQ_EMBED_BROKER = (PREFIX + "embedBroker");
    public static final String X_JMS_MQ_ENABLE = (PREFIX + "enable");
    public static final String X_JMS_MQ_RETRIES = (PREFIX + "retries");
    public static final String X_JMS_MQ_RETRYWAIT = (PREFIX + "retryWait");
    public static final String X_JMS_MQ_QUEUEMANAGER = (PREFIX + "queueManager");
    public static final String X_JMS_MQ_CHANNEL = (PREFIX + "channel");
    public static final String X_JMS_MQ_IBMMQ = (PREFIX + "ibmMQ");
	public static final String X_JMS_IBM_TRACE = (PREFIX + "trace");

    private String configXML = null;
    private String serviceId = null;
    private String serviceClass = null;
    private boolean topic = false;
    private String subject = null;
    private String ipPort = null;
    private int timeToLive;
    private String dataDirectory = null;
    private String brokerName = null;
    private String user = null;
    private char[] password = null;
    private boolean embedBroker = false;
    private boolean enable = false;
    /**
     * These initial values never survive construction, because parseConfigXml always calls
     * setRetries and setRetryWait.
     */
    private int retries = 10;
    private int retryWait = 1;
    /**
     * Always overwritten by setIbmMQ during parsing. A missing ibmMQ element yields false despite
     * this default.
     */
    private boolean ibmMQ = true;
    private String channel;
    private String queueManager;
    private boolean trace;

    /**
     * Constructor of the JMS_MQ_ServiceAttr class
     * 
     * @param configXML 
     *            - Service configuration XML
     * @param clearPassword 
     *            - A flag that indicates if the password is already clear text; if false it is decrypted
     * @throws SCCException 
     *            - SCCException
     */
    public JMS_MQ_ServiceAttr(String configXML, boolean clearPassword) throws SCCException {
        // Parsing must come first, because decryption reads the password and the configuration
        // string that parsing fills in.
        parseConfigXml(configXML);
        if (!clearPassword)
            decryptServiceConfiguration();
    }

    /**
     * Private method for parsing the service configuration XML document
     * @param configXML 
     *            - Service configuration XML
     * @throws SCCException 
     *            - SCCException
     */
    private void parseConfigXml(String configXML) throws SCCException {

        // Stored before any lookups so that the CEML002E errors raised by setServiceClass and
        // setServiceId can carry the XML that was rejected.
        this.configXML = configXML;

        try {
            Document configuration = XMLUtil.getDocument(configXML);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

            // Service class and service id are required. A missing or blank value throws
            // SCCException here, and the catch below wraps it once more.
            setServiceClass(xpathHelper.getStringVal(PREFIX + "serviceClass"));
            setServiceId(xpathHelper.getStringVal(PREFIX + "serviceId"));

            setTopic(xpathHelper.getStringVal(X_JMS_MQ_TOPIC));
            setSubject(xpathHelper.getStringVal(X_JMS_MQ_SUBJECT));
            setIpPort(xpathHelper.getStringVal(X_JMS_MQ_IP_PORT));
            try {
                // setTimeToLive unboxes this Integer, so a null result from getInteger would fail
                // with NullPointerException and end up wrapped by the outer catch.
                Integer ttl = xpathHelper.getInteger(X_JMS_MQ_TIME_TO_LIVE);
                setTimeToLive(ttl);
            } catch (NumberFormatException nfe) {
                throw new SCCException(nfe);
            }
            try {
                Integer ret = xpathHelper.getInteger(X_JMS_MQ_RETRIES);
                // The result is auto-unboxed into setRetries(int). The field default of 10 is
                // therefore always replaced during construction.
                setRetries(ret);
            } catch (NumberFormatException nfe) {
                throw new SCCException(nfe);
            }
            try {
                Integer ret = xpathHelper.getInteger(X_JMS_MQ_RETRYWAIT);
                setRetryWait(ret);
            } catch (NumberFormatException nfe) {
                throw new SCCException(nfe);
            }

            setDataDirectory(xpathHelper.getStringVal(X_JMS_MQ_DATA_DIRECTORY));
            setBrokerName(xpathHelper.getStringVal(X_JMS_MQ_BROKER_NAME));
            setUser(xpathHelper.getStringVal(X_JMS_MQ_USER));
            String temp = xpathHelper.getStringVal(X_JMS_MQ_PASSWORD);

			// The password is the one string field that stays null when absent. The other string
			// setters turn null into "".
			if (temp != null) {
				setPassword(temp.toCharArray());
			} else {
				setPassword(null);
			}

            setEmbedBroker(xpathHelper.getStringVal(X_JMS_MQ_EMBED_BROKER));
            setEnable(xpathHelper.getStringVal(X_JMS_MQ_ENABLE));
            setIbmMQ(xpathHelper.getStringVal(X_JMS_MQ_IBMMQ));
            setChannel(xpathHelper.getStringVal(X_JMS_MQ_CHANNEL));
            setQueueManager(xpathHelper.getStringVal(X_JMS_MQ_QUEUEMANAGER));
            setTrace(xpathHelper.getStringVal(X_JMS_IBM_TRACE));

        } catch (Exception ioe) // just in case something happens reading from the XML doc
        {
            // Any failure while parsing or reading, including a missing required element, surfaces
            // as SCCException, so the constructor never returns a partly filled object.
            throw new SCCException(ioe);
        }
    }

    private void decryptServiceConfiguration() throws SCCException {
        // Nothing happens without a password, and a value that PasswordHelper already reports as
        // clear text is left untouched.
        if (getPassword() != null) {
        	String pw = new String(getPassword());
            // Only a password that is not already clear text needs decrypting.
            if (!PasswordHelper.isClearText(pw)) {
                try {
                    // The password field is replaced before the XML is rewritten. If the rewrite
                    // fails, the field holds the decrypted value while configXML keeps the stored
                    // one. Any failure is only printed, and construction still succeeds.
                    byte[] pwb = PasswordHelper.decryptPassword(pw, false);
                    pw = new String(pwb);
                    // Keep the decrypted value.
                    setPassword(pw.toCharArray());
                    // Update config xml with the decrypted password.
                    Document doc = XMLUtil.getDocument(getServiceConfiguration());
                    CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);

                    Node clearTextPassword = xpathHelper.getNode(X_JMS_MQ_PASSWORD, doc);
                    clearTextPassword.setNodeValue(pw);
                    configXML = XMLUtil.documentToString(doc);
                } catch (Exception ex) {
                    // Shouldnt reach here at all. ignoring it as of now.
                    System.out.println("Unable to decrypt password." + ex.getMessage());
                }
            }
        }
    }

    /**
     * Method to get the service configuration
     * @return A XML document containing the service configuration 
     */
    public String getServiceConfiguration() {
        // After a successful decryption this XML holds the clear-text password, not the value
        // originally passed in.
        return configXML;
    }
    
    /**
     * Builds a new string with the in-memory password encrypted and encoded by SCIUtil. configXML
     * itself is never changed by this call.
     */
    public String getEncryptedServiceConfiguration() throws SCCException, IOException, SCIProviderException{
    	// get the encrypted password
    	char[] pw = getPassword();
    	// Without a password there is nothing to encrypt, so the configuration is returned exactly
    	// as held.
    	if (pw == null) return configXML;
        Document doc = null;
        try {
            doc = XMLUtil.getDocument(getServiceConfiguration());
        } catch (ComponentException ex) {
            throw new SCCException(ex);
        }
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        Node password = xpathHelper.getNode(X_JMS_MQ_PASSWORD, doc);

        // getBytes() uses the platform default charset, so the encrypted bytes depend on it.
        byte[] encryptedPassword = PasswordHelper.encryptPassword(new String(getPassword()).getBytes());
        String encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
        password.setNodeValue(encodedEncryptedPassword);

        return XMLUtil.documentToString(doc);
    }


    /**
     * Set the topic
     * @param top 
     *          - String boolean value that tells the system if we are using a topic or queue
     */
    public void setTopic(String top) {
        // Only a case-insensitive "true" sets the flag. Null, empty, "yes" or "1" all give false.
        // The same rule applies to enable, embedBroker, ibmMQ and trace.
        if (top != null && top.equalsIgnoreCase("true"))
            topic = true;
        else
            topic = false;
    }

    /**
     * Set the enable
     * @param en 
     *          - String boolean value that tells the system if it is enabled
     */
    public void setEnable(String en) {
        if (en != null && en.equalsIgnoreCase("true"))
            enable = true;
        else
            enable = false;
    }

    /**
     * Set the subject
     * @param sub 
     *        - String subject of the topic
     */
    public void setSubject(String sub) {
        // Null becomes "", so getSubject never returns null after parsing. The same holds for
        // dataDirectory, brokerName, user, channel and queueManager.
        if (sub != null)
            subject = sub;
        else
            subject = "";
    }

    /**
     * Set the IP and port of the broker if it is not embedded
     * @param ipp Set the IP and port for the broker separated by :
     */
    public void setIpPort(String ipp) {
        // A missing ipPort falls back to "localhost:1414", in the host:port form the getter
        // documents.
        if (ipp != null)
            ipPort = ipp;
        else
            ipPort = "localhost:1414";
    }

    /**
     * Set the time to live of the messages
     * @param ttl 
     *           Integer time to live value
     */
    public void setTimeToLive(Integer ttl) {
        // Auto-unboxing a null ttl throws NullPointerException.
        timeToLive = ttl;
    }

    /**
     * Set the directory where the config files are located
     * @param dd 
     *          String path to the config files
     */
    public void setDataDirectory(String dd) {
        if (dd != null)
            dataDirectory = dd;
        else
            dataDirectory = "";
    }

    /**
     * Set the name to give to the broker
     * @param bn 
     *          String broker name
     */
    public void setBrokerName(String bn) {
        if (bn != null)
            brokerName = bn;
        else
            brokerName = "";
    }

    /**
     * Set the user for user authentication
     * @param u 
     *        String user
     */
    public void setUser(String u) {
        if (u != null)
            user = u;
        else
            user = "";
    }

    /**
     * Set the password to use for user authentication
     * @param p 
     *          char[] based password
     */
    public void setPassword(char[] p) {
        password = p;
    }

    /**
     * Set number of retries
     * @param r 
     *          Int number of retries
     */
    public void setRetries(int r) {
        retries = r;
    }

    /**
     * Set the amount of time to wait between retries
     * @param r 
     *          Int for time to wait (units unknown!)
     */
    public void setRetryWait(int r) {
        retryWait = r;
    }

    /**
     * Set to true if we are embedding the broker instead of using a pre-existing one
     * @param em 
     *          String boolean value for if the broker is embedded
     */
    public void setEmbedBroker(String em) {
        if (em != null && em.equalsIgnoreCase("true"))
            embedBroker = true;
        else
            embedBroker = false;
    }

    /**
     * Set to true if we are using IBM MQ
     * @param imq 
     *          String boolean value for if IBM MQ is being used
     */
    public void setIbmMQ(String imq) {
        if (imq != null && imq.equalsIgnoreCase("true"))
            ibmMQ = true;
        else
            ibmMQ = false;
    }

    /**
     * Set the channel if using IBM MQ - Example: SYSTEM.DEF.SVRCONN
     * @param c 
     *          String name of the channel
     */
    public void setChannel(String c) {
        if (c != null)
            channel = c;
        else
            channel = "";
    }

    /**
     * Set the queueManager - Example: QM1
     * @param q 
     *          String name of the queueManager
     */
    public void setQueueManager(String q) {
        if (q != null)
            queueManager = q;
        else
            queueManager = "";
    }

    /**
    * Get if we are embedding the broker instead of using a pre-existing one
    *
    * @return embedBroker 
    *  boolean value for if the broker is embedded
    */
    public boolean getEmbedBroker() {
        return embedBroker;
    }

    /**
    * Get the value of topic
    *
    * @return topic 
    *  boolean value that tells the system if we are using a topic or queue
    */
    public boolean getTopic() {
        return topic;
    }

    /**
    * Get the subject
    *        
    * @return String of the subject
    */
    public String getSubject() {
        return subject;
    }

    /**
     * Get the IP and port of the broker if it is not embedded
     * @return String of the IP and port of the broker separated by :
     */
    public String getIpPort() {
        return ipPort;
    }

    /**
     * Get the time to live of the messages
     * @return int time to live value
     */
    public int getTimeToLive() {
        return timeToLive;
    }

    /**
     * Get the directory where the config files are located
     * @return String path to the config files
     */
    public String getDataDirectory() {
        return dataDirectory;
    }

    /**
     * Get the name to give to the broker
     * @return String broker name
     */
    public String getBrokerName() {
        return brokerName;
    }

    /**
     * Get the user for user authentication
     * @return String user
     */
    public String getUser() {
        return user;
    }

    /**
     * Get the password to use for user authentication
     * @return char[] based password
     */
    public char[] getPassword() {
        return password;
    }

    /**
     * Get number of retries
     * @return Int number of retries
     */
    public int getRetries() {
        return retries;
    }

    /**
     * Get the amount of time to wait between retries
     * @return Int for time to wait (units unknown!)
     */
    public int getRetryWait() {
        return retryWait;
    }

    /**
     * Get enable
     * @return boolean value for enable
     */
    public boolean getEnable() {
        return enable;
    }

    /**
     * Get if IBM MQ is used
     * @return boolean value for if IBM MQ is being used
     */
    public boolean getIbmMQ() {
        return ibmMQ;
    }

    /**
     * Get the queueManager
     * @return String name of the queueManager
     */
    public String getQueueManager() {
        return queueManager;
    }

    /**
     * Get the channel if using IBM MQ
     * @return String name of the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Method to set the service id
     * 
     * @param serviceId Service ID
     * @throws SCCException SCCException
     */
    private void setServiceId(String serviceId) throws SCCException {

        // return user agent error xml if service id is null
        if (null == serviceId || 0 == serviceId.trim().length()) {
            // Whitespace-only ids are rejected like null ones. A valid id is stored trimmed, so "
            // svc1 " becomes "svc1".
            throw new SCCException(new EngineMessage("CEML002E", configXML));
        }

        this.serviceId = serviceId.trim();
    }

    /**
     * Method to get the service id
     * @return Service ID string
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * Set the is trace enabled flag
     * @param tr flag
     */
	private void setTrace(String tr) {
		if (tr != null && tr.equalsIgnoreCase("true"))
			trace = true;
		else
			trace = false;
	}

	/**
	 * Get the is trace enabled flag
	 * @return boolean flag
	 */
	public boolean	getTrace() {
		if (trace)
			return true;
		else
			return false;
	}

    /**
     * Method to set the service class
     * 
     * @param serviceClass service class string
     * @throws SCCException - SCCException
     */
    private void setServiceClass(String serviceClass) throws SCCException {

        // return user agent error xml if service class is unparseable
        if (null == serviceClass || 0 == serviceClass.trim().length()) {
            // Same rule as the service id: blank is rejected, and a valid value is stored trimmed.
            throw new SCCException(new EngineMessage("CEML002E", configXML));
        }

        this.serviceClass = serviceClass.trim();
    }

}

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
 * JMS_MQ Service attributes configuration for Service Configuration.
 *
 */
public class JMS_MQ_ServiceAttr {


    /**
     * PREFIX - converts relative query to absolute XPath query.
     */
    public static final String PREFIX = "/service/";
    
    /**
     * X_JMS_MQ_TOPIC - XPath expression for boolean flag specifying whether topic or queue
     */
    public static final String X_JMS_MQ_TOPIC = PREFIX + "topic";

    /**
     * X_JMS_MQ_SUBJECT - XPath expression for JMS topic or queue name
     */
    public static final String X_JMS_MQ_SUBJECT = PREFIX + "subject";

    /**
     * X_JMS_MQ_IP_PORT - XPath expression for JMS server IP and port in form <IP>:<Port>
     */
    public static final String X_JMS_MQ_IP_PORT = PREFIX + "ipPort";

    /**
     * X_JMS_MQ_TIME_TO_LIVE - XPath expression for messages' time to live for ActiveMQ queue length management (in milliseconds)
     */
    public static final String X_JMS_MQ_TIME_TO_LIVE = PREFIX + "timeToLive";

    /**
     * X_JMS_MQ_DATA_DIRECTORY - XPath expression for directory path for ActiveMQ embedded broker temp files
     */
    public static final String X_JMS_MQ_DATA_DIRECTORY = PREFIX + "dataDirectory";

    /**
     * X_JMS_MQ_BROKER_NAME - XPath expression for embedded ActiveMQ broker unique name
     */
    public static final String X_JMS_MQ_BROKER_NAME = PREFIX + "brokerName";

    /**
     * X_JMS_MQ_USER - XPath expression for ActiveMQ broker topic user
     */
    public static final String X_JMS_MQ_USER = PREFIX + "user";

    /**
     * X_JMS_MQ_PASSWORD - XPath expression for ActiveMQ broker topic password
     */
    public static final String X_JMS_MQ_PASSWORD = PREFIX + "password";

    /**
     * X_JMS_MQ_EMBED_BROKER - XPath expression for use of an embedded ActiveMQ broker.
     */
    public static final String X_JMS_MQ_EMBED_BROKER = PREFIX + "embedBroker";

    /**
     * X_JMS_MQ_ENABLE - XPath expression for enabling JMS/MQ.
     */
    public static final String X_JMS_MQ_ENABLE = PREFIX + "enable";

    /**
     * X_JMS_MQ_RETRIES - XPath expression for JMS/MQ retry count.
     */
    public static final String X_JMS_MQ_RETRIES = PREFIX + "retries";

    /**
     * X_JMS_MQ_RETRYWAIT - XPath expression for JMS/MQ retry wait.
     */
    public static final String X_JMS_MQ_RETRYWAIT = PREFIX + "retryWait";
    
    /**
     * X_JMS_MQ_QUEUEMANAGER - XPath expression for the IBM MQ queue manager
     */
    public static final String X_JMS_MQ_QUEUEMANAGER = PREFIX + "queueManager";

    /**
     * X_JMS_MQ_CHANNEL - XPath expression for the IBM MQ channel
     */
    public static final String X_JMS_MQ_CHANNEL = PREFIX + "channel";

    /**
     * X_JMS_MQ_IBMMQ - XPath expression for enabling connection to IBM MQ.
     */
    public static final String X_JMS_MQ_IBMMQ = PREFIX + "ibmMQ";
    
    /**
     * X_JMS_IBM_TRACE - XPath expression for IBM MQ tracing.
     */
    public static final String X_JMS_IBM_TRACE = PREFIX + "trace";
        
    /**
     * After decryption the password element in this XML holds clear text. Use
     * getEncryptedServiceConfiguration when the XML is to be stored.
     */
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
     * These defaults never survive construction, because parseConfigXml always calls setRetries,
     * setRetryWait and setIbmMQ. A missing ibmMQ element therefore means false.
     */
    private int retries = 10;
	
    private int retryWait = 1;
	
    private boolean ibmMQ = true;
	
    private String channel;
	
    private String queueManager;
    
    private boolean trace;
		
    /**
     * Creates a JMS_MQ service attributes.
     *
     * @param xml
     *            The configuration XML for the JMS_MQ Service.
     * @param clearPassword
     *            Whether the password is already in clear text; if not, it is decrypted.
     * @throws SCCException
     *             If the configuration cannot be parsed or the password cannot be decrypted.
     */
    public JMS_MQ_ServiceAttr(final String xml, final boolean clearPassword) throws SCCException {
        // Must run first: decryption works on the password and XML that parsing fills in.
        parseConfigXml(xml);
        if (!clearPassword) {
        	decryptServiceConfiguration();
        }
    }

    private void parseConfigXml(String xml) throws SCCException {
        // Assigned before anything else so the errors from setServiceClass and setServiceId can
        // include the XML.
        configXML = xml;
        try {
            Document configuration = XMLUtil.getDocument(xml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            // serviceClass and serviceId are mandatory; empty or whitespace-only values throw
            // SCCException.
            setServiceClass(xpathHelper.getStringVal("/service/serviceClass"));
            setServiceId(xpathHelper.getStringVal("/service/serviceId"));
			
		    setTopic(xpathHelper.getStringVal(X_JMS_MQ_TOPIC));
		    setSubject(xpathHelper.getStringVal(X_JMS_MQ_SUBJECT));
		    setIpPort(xpathHelper.getStringVal(X_JMS_MQ_IP_PORT));
	        try {
	    	    // A non-numeric value throws NumberFormatException. If getInteger returns null,
	    	    // unboxing fails instead, and the outer catch wraps that in SCCException.
	    	    Integer ttl = xpathHelper.getInteger(X_JMS_MQ_TIME_TO_LIVE);
	    	    setTimeToLive(ttl);
	        } catch (NumberFormatException nfe) {
	   			throw new SCCException(nfe);
	        }
	        try {
	    	    Integer ret = xpathHelper.getInteger(X_JMS_MQ_RETRIES);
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
		    
		    // A missing password element leaves password null, which also skips decryption.
		    String temp = xpathHelper.getStringVal(X_JMS_MQ_PASSWORD);
            if(temp != null) {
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
        } catch (Exception ioe) {
            throw new SCCException(ioe);
        }
    }

	/**
     * Decrypt the service password if it is not in clear text. 
     * 
     */
    private void decryptServiceConfiguration() throws SCCException {
    	// Only a password that PasswordHelper does not report as clear text is decrypted and
    	// written back into configXML.
    	if (getPassword() != null) {
        	String pw = new String(getPassword());
	        if (!PasswordHelper.isClearText(pw)) {
				try {
			        final byte[] pwb = PasswordHelper.decryptPassword(pw, false);
			        pw = new String(pwb);
			        setPassword(pw.toCharArray());
			        
			        // put the clear text password into the configuration XML
				    Document doc = XMLUtil.getDocument(this.getServiceConfiguration());
		            CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
		            Node clearTextPassword = xpathHelper.getNode(X_JMS_MQ_PASSWORD, doc);
		            clearTextPassword.setNodeValue(pw);
		            configXML = XMLUtil.documentToString(doc);		            
			    } catch (Exception ex) {
			    	throw new SCCException(ex);
			    }
	        }
    	}
    }

    public String getServiceConfiguration() {
        return configXML ;
    }

    public String getEncryptedServiceConfiguration() throws SCCException, IOException, SCIProviderException {
        // With no password the stored XML is returned unchanged.
        char[] pw = this.getPassword();
  	    if (pw == null)
  	    	return configXML;
  	    
  	    Document doc = null;
		try {
			doc = XMLUtil.getDocument(this.getServiceConfiguration());
		} catch (ComponentException ex) {
	    	throw new SCCException(ex);
		}
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        Node password = xpathHelper.getNode(X_JMS_MQ_PASSWORD, doc);
        // Re-encrypts the in-memory clear password and encodes the bytes as text for the XML
        // element. configXML itself is not modified.
        byte[] encryptedPassword = PasswordHelper.encryptPassword(new String(this.getPassword()).getBytes());
        String encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
        password.setNodeValue(encodedEncryptedPassword);
        return XMLUtil.documentToString(doc);
    }

	public void setTopic(String top) {
		// Only "true" in any letter case gives true; null, empty or other text gives false. The
		// other boolean setters follow the same rule.
		if (top != null && top.equalsIgnoreCase("true")) {
			topic = true;
		} else {
			topic = false;
		}
	}
	
	public void setEnable(String en) {
		if (en != null && en.equalsIgnoreCase("true")) {
			enable = true;
		} else {
			enable = false;
		}
	}
	
	/**
	 * Missing values become empty strings rather than null, so later string concatenation never
	 * yields "null".
	 */
	public void setSubject(String sub) {
		if (sub != null) {
			subject = sub;
		} else {
			subject = "";
		}
	}

	public void setIpPort(String ipp) {
		if (ipp != null) {
			ipPort = ipp;
		} else {
			// Default endpoint when ipPort is absent.
			ipPort = "localhost:1414";
		}
	}

	public void setTimeToLive(Integer ttl) {
		// Unboxing a null ttl throws NullPointerException.
		timeToLive = ttl;
	}

	public void setDataDirectory(String dd) {
		if (dd != null) {
			dataDirectory = dd;
		} else {
			dataDirectory = "";
		}
	}

	public void setBrokerName(String bn) {
		if (bn != null) {
			brokerName = bn;
		} else {
			brokerName = "";
		}
	}

	public void setUser(String u) {
		if (u != null) {
			user = u;
		} else {
			user = "";
		}
	}

	public void setPassword(char[] p) {
	    password = p;
	}

	public void setRetries(int r) {
	    retries = r;
	}

	public void setRetryWait(int r) {
	    retryWait = r;
	}

	public void setEmbedBroker(String em) {
		if (em != null && em.equalsIgnoreCase("true")) {
			embedBroker = true;
		} else {
			embedBroker = false;
		}
	}
	
	public void setIbmMQ(String imq) {
		if (imq != null && imq.equalsIgnoreCase("true")) {
			ibmMQ = true;
		} else {
			ibmMQ = false;
		}
	}

	public void setChannel(String c) {
		if (c != null) {
			channel = c;
		} else {
			channel = "";
		}
	}

	public void setQueueManager(String q) {
		if (q != null) {
			queueManager = q;
		} else {
			queueManager = "";
		}
	}

	public boolean getEmbedBroker() {
		return embedBroker;
	}
	
	public boolean getTopic() {
		return topic;
	}
	
	public String getSubject() {
		return subject;
	}

	public String getIpPort() {
		return ipPort;
	}

	public int getTimeToLive() {
		return timeToLive;
	}

	public String getDataDirectory() {
		return dataDirectory;
	}

	public String getBrokerName() {
		return brokerName;
	}

	public String getUser() {
		return user;
	}

	public char[] getPassword() {
	    return password;
	}
	
	public int getRetries() {
	    return retries;
	}

	public int getRetryWait() {
	    return retryWait;
	}

	public boolean getEnable() {
		return enable;
	}

	public boolean getIbmMQ() {
		return ibmMQ;
	}
	
	public String getQueueManager() {
		return queueManager;
	}

	public String getChannel() {
		return channel;
	}

	/**
     * Set the service ID. This method should only be called once. 
     * @param serviceId
     *            The serviceId value available in the service's configuration.
     * @throws SCCException
     *            If serviceId is null or empty.
     */
    private void setServiceId(final String serviceId) throws SCCException {
        // The trimmed ID is stored. A null, empty or blank ID raises CEML002E carrying the
        // configuration XML.
        if (null != serviceId && 0 != serviceId.trim().length()) {
            this.serviceId = serviceId.trim();
        } else {
            throw new SCCException(new EngineMessage("CEML002E", configXML));
        }
    }

    /**
     * Retrieve the service ID.
     * 
     * @return A String containing the serviceId.
     */
    public String getServiceId() {
        return this.serviceId;
    }

	private void setTrace(String tr) {
		if (tr != null && tr.equalsIgnoreCase("true")) {
			trace = true;
		} else {
			trace = false;
		}
	}

	public boolean getTrace() {
		if (trace)
			return true;
		return false;
	}
	/**
     * Sets service class name
     * 
     * @param -
     *            className loaded class name. 
     * @throws SCCException
     *             If className is null or empty
     */
    private void setServiceClass(final String className) throws SCCException {
        if (null != className && 0 != className.trim().length()) {
            this.serviceClass = className.trim();
        } else {
            throw new SCCException(new EngineMessage("CEML002E", configXML));
        }
    }
}

/*
 * Defines a server of type SSP, reached through a list of IBM MQ connections plus a separate cm
 * host, port, user ID, password and passphrase. getInstanceXML parses service XML into one
 * connection per host/port pair, builds the server, and then runs initAttributes to load the
 * shared server settings and the managed flag. Setters validate through the inherited map and
 * validator and raise IllegalArgumentException on failure, while the constructor assigns fields
 * directly without those checks. The password and passphrase can also be set from, or read as,
 * strings run through SecurityUtils with a caller-supplied passphrase.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.mq.MQNodeAttributes;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.sdk.SecurityUtils;

import java.util.ArrayList;
import java.util.List;

public class SSPServer extends MqServer {
	/**
	 * Server.getInstance compares the service class read from the XML against this value to route
	 * parsing here.
	 */
	protected static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.mq.ssp.SSPNodeService";

	protected String	cmHost;
	protected int		cmPort;
	protected String	cmUserID;
	protected char[]	cmPassword;
	protected char[]	cmPassphrase;
	/**
	 * Defaults to true; initAttributes overwrites it from the notManaged element.
	 */
	protected boolean 	managed = true;


	public SSPServer(String ID,
							List<IBMMqConnection> mqConnections,
							String cmHost, int cmPort, String cmUserID, char[] cmPassword, char[] cmPassphrase) {
		super(ID, mqConnections);

		// serverType and serviceClass are fixed here so that getRebuiltXML in Server can emit
		// them; it needs serverType to be non-null.
		this.serverType = ServerType.SSP;
		this.serviceClass = SERVICE_CLASS;
		this.cmHost = cmHost;
		this.cmPort = cmPort;
		this.cmUserID = cmUserID;
		this.cmPassword = cmPassword;
		this.cmPassphrase = cmPassphrase;
	}

	protected static SSPServer getInstanceXML(String xml) throws Exception {

		//Extract MQ related parameters from this xml
		String ID = XMLUtil.extractElement("serviceId", xml);

		String topic = XMLUtil.extractElement("topic", xml);

		String subscriber = XMLUtil.extractElement("client", xml);

		String channel = XMLUtil.extractElement("channel", xml);

		String queueManager = XMLUtil.extractElement("queueManager", xml);

		MQNodeAttributes na = new MQNodeAttributes(xml);
		String hostNameValue = na.getHostName();
		String portValue = na.getApiPort();

		//Split each by using "," as a delimiter and create one connection per host/port pair
		String hostNames[] = hostNameValue.split(",");
		String ports[] = portValue.split(",");

		IBMMqConnection c;

		List<IBMMqConnection> mqmftConnections = new ArrayList<IBMMqConnection>();

		for(int i=0; i<hostNames.length; i++) {
			c = new IBMMqConnection(hostNames[i], Integer.parseInt(ports[i]), topic, subscriber, channel, queueManager);
			// Each connection gets the same user ID and password from the node attributes.
			c.setUserID(na.getUserId());
			c.setPassword(na.getPassword());
			mqmftConnections.add(c);
		}

		//Extract SSP Server parameters from this xml
		String cmHost = XMLUtil.extractElement("cmHostName", xml);
		String cmPort = XMLUtil.extractElement("cmApiPort", xml);
		String cmUserID = XMLUtil.extractElement("cmUserId", xml);
		String cmPassword = XMLUtil.extractElement("cmPassword", xml);
		String cmPassphrase = XMLUtil.extractElement("cmPassphrase", xml);

		// An absent cmApiPort becomes -1, and an absent password or passphrase stays null. These
		// values skip the setter checks because the constructor assigns them directly.
		SSPServer server = new SSPServer(ID, mqmftConnections, cmHost, cmPort == null ? -1 : Integer.parseInt(cmPort),
										  cmUserID, cmPassword == null ? null : cmPassword.toCharArray(),
										  		cmPassphrase == null ? null : cmPassphrase.toCharArray());
		// Runs after construction, so serverType and serviceClass are already set when the shared
		// attributes are loaded.
		server.initAttributes(xml);
		return server;
	}

	private static void checkRequiredElementInt(String elementValue, String elementName) throws Exception {
		checkRequiredElement(elementValue, elementName);
		try {
			Integer.parseInt(elementValue);
		} catch (Exception e) {
			throw new Exception("Integer value must be specified for " + elementName + ".  Value specified: " + elementValue);
		}
	}

	private static void checkRequiredElement(String elementValue, String elementName) throws Exception {
		if ((elementValue == null) || (elementValue.length() == 0)) {
			throw new Exception("Value must be specified for " + elementName);
		}
	}

	public String getCmHost() {
		return cmHost;
	}
	public void setCmHost(String cmHost) {
		try {
			map.put("cmHostName", cmHost);
			validator.checkRequired("cmHostName");
			validator.checkHostName("cmHostName");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.cmHost = cmHost;
	}

	public int getCmPort() {
		return cmPort;
	}
	public void setCmPort(int cmPort) {
		try {
			// The port goes into the map as its decimal string, e.g. 1414 becomes "1414", before
			// checkPort runs on it.
			map.put("cmApiPort", cmPort+"");
			validator.checkPort("cmApiPort");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.cmPort = cmPort;
	}

	public String getCmUserID() {
		return cmUserID;
	}
	public void setCmUserID(String cmUserID) {
		try {
			map.put("cmUserId", cmUserID);
			validator.checkRequired("cmUserId");
			validator.checkUserName("cmUserId");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.cmUserID = cmUserID;
	}

	protected char[] getCmPassword() {
		return cmPassword;
	}
	public void setCmPassword(char[] cmPassword) {
		try {
			map.put("cmPassword", cmPassword);
			validator.checkRequiredCharPassword("cmPassword");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.cmPassword = cmPassword;
	}

	public void setCmPassword(char[] password, String passphrase) throws Exception {
		// Builds a String from the given chars, decrypts it with the passphrase, then validates
		// and stores the result through setCmPassword(char[]).
		setCmPassword(SecurityUtils.decryptData(passphrase, new String(password)));
	}

	public String getEncryptedCmPassword(String passphrase) throws Exception {
		// Encrypts the current cmPassword with the given passphrase; the stored field itself is
		// left unchanged.
		return SecurityUtils.encryptData(passphrase, cmPassword);
	}

	protected char[] getCmPassphrase() {
		return cmPassphrase;
	}
	public void setCmPassphrase(char[] cmPassphrase) {
		try {
			map.put("cmPassphrase", cmPassphrase);
			validator.checkRequiredCharPassword("cmPassphrase");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.cmPassphrase = cmPassphrase;
	}


	/**
	 * 
	 * @param cmPassphrase the encrypted cmPassphrase
	 * @param passphrase used to decrypt the value passed in for the cmPassphrase
	 * @throws Exception if there is an issue with the passphrase or encryption.
	 */
	public void setCmPassphrase(char[] cmPassphrase, String passphrase) throws Exception {
		setCmPassphrase(SecurityUtils.decryptData(passphrase, new String(cmPassphrase)));
	}

	/**
	 * 
	 * @param passphrase used to encrypt the cmPassphrase
	 * @return the encrypted string
	 * @throws Exception if there is an issue with the passphrase or encryption.
	 */
	public String getEncryptedCmPassphrase(String passphrase) throws Exception {
		return SecurityUtils.encryptData(passphrase, cmPassphrase);
	}

	/**
	 * @return the managed
	 */
	public boolean isManaged() {
		return managed;
	}

	/**
	 * @param managed the managed to set
	 */
	public void setManaged(boolean managed) {
		this.managed = managed;
	}

	@Override
	protected void initAttributes(String xml) throws Exception {
		super.initAttributes(xml);
		// Boolean.valueOf yields true only for "true", ignoring case, and false for null. A
		// missing notManaged element therefore leaves the server managed.
		setManaged(!Boolean.valueOf(XMLUtil.extractElement("notManaged",xml)));
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof SSPServer)) {
			return false;
		}
		SSPServer other = (SSPServer)o;
		// The base Server fields are compared first. cmPort and managed are compared by value, the
		// rest through ApiUtils.objectsMatch.
		if (!super.equals(other)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(cmHost, other.cmHost)) {
			return false;
		}
		if (cmPort != other.cmPort) {
			return false;
		}
		if (!ApiUtils.objectsMatch(cmUserID, other.cmUserID)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(cmPassword, other.cmPassword)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(cmPassphrase, other.cmPassphrase)) {
			return false;
		}
		if (managed != other.managed) {
			return false;
		}
		return true;
	}


}

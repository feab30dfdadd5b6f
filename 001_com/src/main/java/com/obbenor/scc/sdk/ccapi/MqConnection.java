package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.sdk.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A class that stores the properties necessary to create a connection to an MQ server.
 */
public abstract class MqConnection {

    /**
     * Represents the supported JMS MQ Providers.
     */
    public enum MqProvider {

        /**
         * Subclasses pick one of these through the protected setMqProvider. It stays null until
         * one is set.
         */
        ACTIVE_MQ,

        IBM_MQ,

        SI_BUS;
    }

    /**
     * The IP address or domain name of the MQ server.
     */
    private String serverAddress;

    /**
     * The port on which to communicate with the MQ server.
     */
    private int port;

    /**
     * The name of the topic on the MQ server.
     * */
    private String topicName;

    /**
     * The subscriber name.
     */
    private String subscriber;

    /**
     * The user id used to connect to the MQ server.
     */
    private String userID;

    /**
     * The password used to connect to the MQ server.
     */
    private char[] password;

    /**
     * The provider associated with the specified JMS server.
     */
    private MqProvider mqProvider;

    /**
     * The map containing the values needed to create the connection.
     */
    protected Map<String, Object> map = new HashMap<String, Object>();

    /**
     * The validator used to validate the values used to create the connection.
     */
    protected Validator validator = new Validator(map);

    /**
     * Constructs a representation of the minimum set of information needed to create a connection
     * to an MQ server.
     * @param serverAddress the IP address or domain name of the server
     * @param port the port number used by the server
     * @param topicName the topic name
     * @param subscriber the subscriber
     * @see Validator#checkHostName(String)
     * @see Validator#checkPort(String)
     * @see Validator#checkTopicName(String)
     * @see Validator#checkString255(String)
     */
    protected MqConnection(String serverAddress, int port, String topicName, String subscriber) {
        // Each setter validates and throws IllegalArgumentException on bad input. The user ID,
        // password and provider stay null until set. A subclass that overrides these setters has
        // them run before its own fields are initialized.
        setServerAddress(serverAddress);
        setPort(port);
        setTopicName(topicName);
        setSubscriber(subscriber);
    }

    /**
     * Retrieves the IP address or domain name of the MQ server.
     * @return the IP address as a string
     */
    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * Sets the IP address or domain name of the MQ server.
     * @param serverAddress the IP address or domain name of the server
     * @see Validator#checkHostName(String)
     */
    public void setServerAddress(String serverAddress) {
        // One map backs every setter, and the validator reads each value by its key. A rejected
        // value stays in the map, but the field is unchanged.
        try {
            map.put("host", serverAddress);
            validator.checkRequired("host");
            validator.checkHostName("host");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.serverAddress = serverAddress;
    }

    /**
     * Retrieves the port number of the MQ server.
     * @return the port number
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the port used by the MQ server to communicate.
     * @param port the port number
     * @see Validator#checkPort(String)
     */
    public void setPort(int port) {
        try {
            // The port goes into the map as its decimal string before checkPort reads it, so 1414
            // becomes "1414".
            map.put("cxPort", port + "");
            validator.checkPort("cxPort");;
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.port = port;
    }

    /**
     * Retrieves the topic on the MQ server.
     * @return the topic name
     */
    public String getTopicName() {
        return topicName;
    }

    /**
     * Sets the topic name on the MQ server.
     * @param topicName the topic name
     * @see Validator#checkTopicName(String)
     */
    public void setTopicName(String topicName) {
        try {
            map.put("topic", topicName);
            validator.checkRequired("topic");
            validator.checkTopicName("topic");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.topicName = topicName;
    }

    /**
     * Retrieves the subscriber.
     * @return the subscriber
     */
    public String getSubscriber() {
        return subscriber;
    }

    /**
     * Sets the subscriber on the MQ server.
     * @param subscriber the subscriber
     * @see Validator#checkRequired(String)
     * @see Validator#checkString255(String)
     */
    public void setSubscriber(String subscriber) {
        // The subscriber is required and must also pass checkString255.
        try {
            map.put("client", subscriber);
            validator.checkRequired("client");
            validator.checkString255("client");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.subscriber = subscriber;
    }

    /**
     * Retrieves the user id used to connect to the MQ server. A null value means a user id is not required.
     * @return the user id (or null if not required)
     */
    public String getUserID() {
        return userID;
    }

    /**
     * Sets the userID used to connect to the MQ server.
     * @param userID the user id or null if not required
     * @see Validator#checkUserName(String, boolean)
     */
    public void setUserID(String userID) {
        // Unlike the host, topic and subscriber, the user ID has no checkRequired call before its
        // check.
        try {
            map.put("userId", userID);
            validator.checkUserName("userId", true);
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.userID = userID;
    }

    /**
     * Retrieves the password (as a character array) used to connect to the MQ server. A null value means a password is not required.
     * @return the password (as a character array) or null if not required
     */
    protected char[] getPassword() {
        return password;
    }

    /**
     * Sets the password used to connect to the MQ server. This version of setPassword accepts the actual password.
     * @param password the password or null if not required
     * @see Validator#checkCharPassword(String, String)
     */
    public void setPassword(char[] password) {
        // The array itself goes into the map and the field, with no copy made. Later changes by
        // the caller to that array change the stored password.
        try {
            map.put("password", password);
            validator.checkCharPassword("password", "");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.password = password;
    }

    /**
     * Sets the password to be used in connecting to the MQ server. This version of setPassword accepts the encoded password and the passphrase used to encode it.
     * @param password the encoded password
     * @param passphrase the passphrase used to decode the password
     */
    public void setPassword(char[] password, String passphrase) throws Exception {
        // The password is decrypted first, then passed to setPassword(char[]), so it gets the same
        // validation as a plain password.
        setPassword(com.obbenor.scc.sdk.SecurityUtils.decryptData(passphrase, new String(password)));
    }

    /**
     * Retrieves the password field for the MQ server in an encoded format using a passphrase.
     * @param passphrase the passphrase used to encode the password
     */
    public String getEncryptedPassword(String passphrase) throws Exception {
        // This is the counterpart of setPassword(char[], String). The same passphrase is needed to
        // decode the result.
        return SecurityUtils.encryptData(passphrase, password);
    }

    /**
     * Retrieves the JMS Provider for the MQ server
     * @return the JMS provider
     */
    public MqProvider getMqProvider() {
        return mqProvider;
    }

    /**
     * Sets the JMS Provider for the MQ server
     * @param mqProvider the JMS provider
     */
    protected void setMqProvider(MqProvider mqProvider) {
        this.mqProvider = mqProvider;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public abstract String toString();

    @Override
    public boolean equals(Object o) {
        //opt if referents are equal
        if (o == this) {
            return true;
        }
        //type check and cast (null instanceof will return false)
        if (!(o instanceof MqConnection)) {
            return false;
        } else {
            // The other object's private fields are read directly. Only fields declared here are
            // compared, not any added by subclasses.
            MqConnection other = (MqConnection) o;

            if (!ApiUtils.objectsMatch(mqProvider, other.mqProvider)) {
                return false;
            }
            if (!ApiUtils.objectsMatch(serverAddress, other.serverAddress)) {
                return false;
            }
            if (port != other.port) {
                return false;
            }
            if (!ApiUtils.objectsMatch(topicName, other.topicName)) {
                return false;
            }
            if (!ApiUtils.objectsMatch(subscriber, other.subscriber)) {
                return false;
            }
            if (!ApiUtils.objectsMatch(userID, other.userID)) {
                return false;
            }
            if (!ApiUtils.objectsMatch(password, other.password)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only serverAddress is hashed, and equals also compares it, so equal connections share a
        // hash. A null address hashes to 0.
        return serverAddress == null ? 0 : serverAddress.hashCode();
    }
}

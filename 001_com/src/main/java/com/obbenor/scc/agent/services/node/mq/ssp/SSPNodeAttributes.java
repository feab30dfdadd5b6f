/*
 * Reads the REST connection settings of an SSP node from the service XML, after the superclass has
 * parsed the common MQ attributes from the same document. The values are a host, a port kept as
 * text, an optional user id, and a password and passphrase held in decrypted form as char arrays.
 * SSPNodeProperties reads these values back through the getters.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.obbenor.scc.agent.services.node.mq.MQNodeAttributes;
import com.obbenor.scc.common.SCCException;

public class SSPNodeAttributes extends MQNodeAttributes {

    private static final long serialVersionUID = -8771300259896506243L;

    private String restHost;
    private String restPort;
    private String restUserID;
    private char[] restPassword;
    private char[] restPassphrase;

    public SSPNodeAttributes() {
        super();
    }

    public SSPNodeAttributes(String xml) throws SCCException {
        super(xml);

        // Get the other SSP specific stuff
        String value = xpathHelper.getStringVal("/service/cmHostName");
        setRestHost(value);

        value = xpathHelper.getStringVal("/service/cmApiPort");
        // The port is only checked to parse as an integer and is stored as the original text;
        // "abc" is handed to throwInvalidElementException, while a null value skips the check.
        try {
            if (value != null)
                Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throwInvalidElementException("/service/cmApiPort", e);
        }
        setRestPort(value);

        value = getStringValue("/service/cmUserId", "");
        // An empty user id leaves restUserID null rather than storing an empty string.
        if (value.length() > 0)
            setRestUserID(value);

        value = getStringValue("/service/cmPassword", "");
        // Both secrets pass through getDecryptedPassword, so the getters return the decrypted
        // characters.
        setRestPassword(getDecryptedPassword(value));

        value = getStringValue("/service/cmPassphrase", "");
        setRestPassphrase(getDecryptedPassword(value));

        // Always set to false for this node type, whatever the XML contains.
        setIgnoreServerProvidedTZ(false);
    }

    public String getRestHost() {
        return restHost;
    }

    public void setRestHost(String restHost) {
        this.restHost = restHost;
    }

    public String getRestPort() {
        return restPort;
    }

    public void setRestPort(String restPort) {
        this.restPort = restPort;
    }

    public String getRestUserID() {
        return restUserID;
    }

    public void setRestUserID(String restUserID) {
        this.restUserID = restUserID;
    }

    /**
     * Returns the stored array itself, so a caller that changes or clears it changes this object's
     * copy.
     */
    public char[] getRestPassword() {
        return restPassword;
    }

    public void setRestPassword(char[] restPassword) {
        this.restPassword = restPassword;
    }

    public char[] getRestPassphrase() {
        return restPassphrase;
    }

    public void setRestPassphrase(char[] restPassphrase) {
        this.restPassphrase = restPassphrase;
    }

}

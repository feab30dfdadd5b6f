package com.obbenor.scc.agent.services.node.ce.unix;

import com.obbenor.scc.agent.services.node.ce.CENodeAttributes;
import com.obbenor.scc.common.SCCException;

import java.io.Serializable;

/**
 * Encapsulates the java bean used to configure CE nodes.
 * 
 * 
 */
public class CEUnixNodeAttributes extends CENodeAttributes implements Serializable {

    /**
     * Builds the attributes of a CE on UNIX from its configuration XML.
     */
    public CEUnixNodeAttributes(String xml) throws SCCException {
        // The defaults are apiPort "1363" and protocol "TCPIP". The protocol must be exactly
        // TCPIP, SSL or TLS, case-sensitive, or an invalid element exception is thrown.
        super(xml);
        String s = getStringValue("/service/hostName", null);
        setHostName(s);
        s = getStringValue("/service/accountList", "");
        if (null != s) {
            setAccountLimits(s);
        }

        // ApiPort
        s = getStringValue("/service/apiPort", "1363");
        setApiPort(s);

        // Protocol
        s = getStringValue("/service/protocol", "TCPIP");
        if (!s.equals("TCPIP") && !s.equals("SSL") && !s.equals("TLS")) {
            throwInvalidElementException("/service/protocol");
        }

        // UserId
        s = getStringValue("/service/userId", null);
        setUserId(s);

        // Password for userid
        char tmpPW[] = getDecryptedPassword();
        setPassword(tmpPW);

        // URL - not required
        s = xpathHelper.getStringVal("/service/browserUrl");
        setBrowserUrl(s);
    }

    /**
     * Plain vanilla CENodeAttributes object.
     */
    public CEUnixNodeAttributes() {
        super();
    }

    /**
     * Set the polling rate in minutes.
     * 
     * @param pollRate the new polling rate _in minutes_.
     */
    @Override
    public void setPollingRate(int pollRate) {
        // The superclass stores seconds, so 5 minutes is stored as 300.
        super.setPollingRate(pollRate * 60);
    }

    /**
     * @return the current polling rate in minutes.
     */
    @Override
    public int getPollingRate() {
        // This uses integer division: a stored 90 seconds reads back as 1 minute.
        return super.getPollingRate() / 60;
    }

    public String getAccountLimits() {
        return super.getAccountList();
    }
    
    public void setAccountLimits(String accountList) {
        super.setAccountList(accountList);
    }
}

/*
 * Holds the settings of an FTP node. The XML constructor reads only the host name and the API
 * port, which defaults to "21" and must parse as an integer but is kept as a string. The other
 * fields start at Java defaults and are filled only through their setters, by subclasses such as
 * FtpLogNodeAttributes or by callers.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.SCCException;

public class FtpNodeAttributes extends NodeAttributes {
    private static final long serialVersionUID = 6987057116826046158L;
    protected Logger logger = Logger.Factory.getLogger(FtpNodeAttributes.class);
    
    /**
     * The SNMP listener, welcome message and secure-connection fields are not read from the XML
     * here, so they stay 0, null or false until set.
     */
    private int snmpListenerPort;
    private String snmpListenerHost;
    private String welcomeMessage;
    private String agentAddress;
    private int agentPort;
    private String logFilename;
    private String logType;
    private String logKey;
    private boolean secureConnection;    

    public FtpNodeAttributes() {
        super();
    }

    public FtpNodeAttributes(String xml) throws SCCException {
        super(xml);

        //
        // Host Name
        //
        String s = getStringValue("/service/hostName", null);
        setHostName(s);

        //
        // API port number (default 21)
        //
        s = getStringValue("/service/apiPort", "21");
        try {
            // The parse only checks the value; the parsed number is discarded and the original
            // string is stored.
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throwInvalidElementException("/service/apiPort", e);
        }
        setApiPort(s);
    }
    
	/** Get Secure Connection */
	public boolean isSecureConnection() {
		return secureConnection;
	}   

	/** Set Secure Connection */
	public void setSecureConnection(boolean secureConnection) {
	    this.secureConnection = secureConnection;
	}	

	public String getWelcomeMessage() {
		return welcomeMessage;
	}   

	public void setWelcomeMessage(String welcomeMessage) {
	    this.welcomeMessage = welcomeMessage;
	}	    
	
	/** Get Snmp Listener Port */
	public int getSnmpListenerPort() {
		return snmpListenerPort;
	}

	/** Set Snmp Listener Port */
	public void setSnmpListenerPort(int listenerPort) {		
		this.snmpListenerPort = listenerPort;
	}	
	/** Get Snmp Listener Host */
	public String getSnmpListenerHost() {
		return snmpListenerHost;
	}

	/** Set Snmp Listener Host */
	public void setSnmpListenerHost(String snmpListenerHost) {		
		this.snmpListenerHost = snmpListenerHost;
	}

    public String getAgentAddress() {
        return agentAddress;
    }

    public void setAgentAddress(String agentAddress) {
        this.agentAddress = agentAddress;
    }

    public int getAgentPort() {
        return agentPort;
    }

    public void setAgentPort(int agentPort) {
        this.agentPort = agentPort;
    }

    public String getLogFilename() {
        return logFilename;
    }

    public void setLogFilename(String logFilename) {
        this.logFilename = logFilename;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getLogKey() {
        return logKey;
    }

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }	
}

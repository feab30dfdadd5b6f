package com.ibm.sterling.cvf.events.server;

import com.ibm.sterling.cvf.common.util.security.password.InvalidPasswordDecodingException;
import com.ibm.sterling.cvf.common.util.security.password.UnsupportedCryptoAlgorithmException;

import java.io.IOException;
import java.util.Properties;

/**
 * Producer side of the visibility messaging. In VisibilityServerImpl every method except ping,
 * getProperties and init works on state set by connect, so connect must succeed first.
 */
public interface VisibilityServer {
	 
	/**
	 * Returns the service message, then ": ", then the given text. VisibilityServerImpl needs
	 * init() for this but no connection.
	 */
	public String ping(String message);
	
	/**
	 * Returns the properties involved with this service.
	 * NOTE!!!!!
	 * The password properties will be decoded and completely unencrypted!!
	 * No attempt is made to obfuscate the password properties.
	 * @param pathname For example /etc/somefile.properties 
	 * @throws IOException 
	 * @throws IllegalArgumentException 
	 * @throws InvalidPasswordDecodingException 
	 * @throws UnsupportedCryptoAlgorithmException 
	 */
	Properties getProperties(String pathname) throws IOException, IllegalArgumentException, InvalidPasswordDecodingException, UnsupportedCryptoAlgorithmException;
	
	/**
	 * Connects to the JMS provider
	 * @param props The configurable properties for connection 
	 * @throws Exception
	 */
	void connect(Properties props) throws Exception;
	
	/** 
	 * Sends the specified message to the B2B visibility subsystem
	 * @param msg The message 
	 * @throws Exception
	 */
	void send(String msg) throws Exception;
	
	/**
	 * Disconnects from the JMS provider
	 */
	void disconnect();
	
	/**
	 * Sets the number of retries to try on a send operation
	 * @param retries The number of retries
	 */
	public void setRetries(int retries);
	
	/**
	 * Gets the number of retries to try on a send operation
	 */
	public int getRetries();
	
	/**
	 * Sets the time to wait until a retry
	 */
	public void setRetryWait(int retryWait);
	
	/**
	 * Gets the time to wait until a retry
	 */
	public int getRetryWait();
	
	/**
	 * Sets the time for the message to live. 
	 * @param timeToLive
	 */
	public void setTimeToLive(int timeToLive);
	
	/**
	 * Gets the time for the message to live. 
	 */
	public int getTimeToLive();
}

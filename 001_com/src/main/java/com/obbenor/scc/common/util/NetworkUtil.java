package com.obbenor.scc.common.util;

import com.obbenor.component.common.logging.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Manages various network utility methods.
 *  
 *
 */
public class NetworkUtil {

	private static final Logger logger = Logger.Factory.getLogger(NetworkUtil.class);
	
	/**
	 * Returns the name of the host in which this code is running.  
	 * If the DNS entry in win32 environment is improperly set up, 
	 * method returns the host name configured in the system.
	 * 
	 * @return host name of this server.  
	 *          null when it is not possible to retrieve the host name.
	 */
	public static String getLocalHostname() {
		
	    String hostname = null;
	    
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException ex) {
			hostname = null;
		}

	    return hostname;		
	}
	
	/**
	 * Returns the short name of the host in which this code is running.
	 *  
	 * @return short host name.
	 */
	public static String getLocalHostShortName() {
		
		String shortName = null;
		
		shortName = getLocalHostname();
		
		// Keeps the text before the first dot, so "devhost.corp.example" gives "devhost". A name
		// with no dot, or one starting with a dot, is returned unchanged.
		if (null != shortName && shortName.indexOf(".") >0) {
			shortName = shortName.substring(0, shortName.indexOf("."));
		}
		
		return shortName;
	}
	
	/**
	 * Return the Fully Qualified Name of the host in which this code is running
	 * 
	 * @return Fully Qualified Name. Returns <code>null</code> if this value can
	 * not be found.
	 */
	public static String getLocalHostFQN() {
		String localHostFqn = null;
		
		try {
			// getCanonicalHostName returns the literal IP text when the reverse lookup fails or is
			// not permitted, so the result is not always a name.
			localHostFqn = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException ex) {
			localHostFqn = null;
		}
		
		return localHostFqn;

	}

	/**
	 * Return the IP Address of the host in which this code is running
	 * 
	 * @return IP Address. Returns <code>null</code> if this value can not be
	 * found.
	 */
	public static String getLocalHostIpAddress() {
		String localHostIP = null;
		
		try {
			localHostIP = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex) {
			localHostIP = null;
		}
		
		return localHostIP;	

	}
	
	/**
	 * The fallback order here is FQN, then short name, then IP. getDefaultHostName tries the IP
	 * before the short name.
	 */
	public static String getValidHostName () {			
		String hostName = getLocalHostFQN();
		
		if (null == hostName) {
			hostName = getLocalHostname();
		}
		
		if (null == hostName) {
			hostName = getLocalHostIpAddress();
		}
		
		return hostName;
	}
	
	/**
	 * Validates whether the given address represents a valid IP address 
	 *  
	 * @param ipAddr
	 * @return valid IP address or not.
	 */
	public static boolean isValidAddress(String ipAddr) {
		boolean valid = false;
		
		try {
			// getByName accepts host names as well as literal addresses and may perform a DNS
			// lookup, so any resolvable name counts as valid. Null or empty input resolves to the
			// loopback address.
			InetAddress.getByName(ipAddr);
			valid = true;
		} catch(UnknownHostException ex) {
			valid = false;
		}
		
		return valid;
	}
	
	/**
	 * Returns true if this host represents a loop back address.  
	 * @param ipAddr
	 * @return
	 */
	public static boolean isLoopBackAddress(String ipAddr) {
		boolean localAddress = false;
		
		try {
			// Names are resolved before the check, so "localhost" counts as loopback when it
			// resolves to a loopback address. An unresolvable name gives false.
			InetAddress host = InetAddress.getByName(ipAddr);
			if(host.isLoopbackAddress()) {
				localAddress = true;
			}
		} catch(UnknownHostException ex) {
			localAddress = false;
		}
		
		return localAddress;
	}
	
	/**
	 * Retrieve the default host name.
	 * 1. Fully Qualified Host Name <code>getLocalHostFQN()</code>
	 * 2. Host IP Address <code>getLocalHostIpAddress()</code>
	 * 3. Just the host name <code>getLocalHostname()</code>
	 *  
	 * @return Fully Qualified Host Name or IP Address, whatever is 
	 * 		  available first - in this same order.  
	 */
	public static String getDefaultHostName() {
		
		String tempHostName = getLocalHostFQN();

		if(null == tempHostName) {
			tempHostName = getLocalHostIpAddress();
		}
		
		if(null == tempHostName) {
			tempHostName = getLocalHostname();
		}
		
		return tempHostName;
	}


    /**
    * Retrieves the host name and ip address details of the specified server name.
    * The return value is in the form, servername, ip address.
    * 
    * @param hostName Name of server whose details are required.
    * @return host name,ip address of the machine.
    */
    public static String getHostDetails(String hostName) {
    	String result = null;
    	try {
    		InetAddress inetAddress = InetAddress.getByName(hostName);
    		result = inetAddress.getHostName() + "," + inetAddress.getHostAddress(); 
    	} catch(UnknownHostException ex) {
    		//If the host is not resolvable, we will return a null value. The caller
    		//will know how to handle it.
    		logger.warn("Exception while trying to find server existence with " +
    				" host name (" + hostName);
    	}
    	
    	return result;
    }
    
	/**
	 * Manual check that prints the results for a few sample names.
	 */
	public static void main(String[] args) {
		System.out.println("getLocalHostname() = " + NetworkUtil.getLocalHostname());
		System.out.println("getLocalHostFQN() = " + NetworkUtil.getLocalHostFQN());
		
		System.out.println("Is local adderss ... " + NetworkUtil.isLoopBackAddress("127.0.0.1"));		
		System.out.println("Is local adderss ... " + NetworkUtil.isLoopBackAddress("DEVHOST"));
		System.out.println("Is local adderss ... " + NetworkUtil.isLoopBackAddress("devhost.corp.example"));				
		System.out.println("Is local adderss ... " + NetworkUtil.isLoopBackAddress("localhost"));
		System.out.println("Is local adderss ... " + NetworkUtil.isLoopBackAddress("10.20.9.110"));
		System.out.println("Hostname ... " + NetworkUtil.getHostDetails("localhost"));
		

	}

}

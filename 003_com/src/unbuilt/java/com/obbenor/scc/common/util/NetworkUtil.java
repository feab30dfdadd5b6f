package com.obbenor.scc.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Utility class to determine the host name
 */
public class NetworkUtil {
    
    /**
     * Gets the local host's hostname
     * @return hostname of the local host, or null if it cannot be resolved.
     */ 
    public static String getLocalHostname() {
        String hostname = null;
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch(UnknownHostException ex){
            hostname = null;
        }    
        return hostname;
    }
    
    /**
     * Gets the local host name's First part of the FQN (if any)
     * @return short hostname of the local host, or null if it cannot be resolved.
     */
    public static String getLocalHostShortName() {
        
        String shortName = null;
        shortName = getLocalHostname();
        // indexOf > 0, so a name without a dot, or one starting with a dot, comes back unchanged;
        // "host.example.com" gives "host".
        if (null != shortName && shortName.indexOf(".") > 0) {

            shortName = shortName.substring(0, shortName.indexOf("."));
        }
        return shortName;
    }
    
    /**
     * Gets the local host's canonical name
     * @return canonical hostname of the local host, or null if it cannot be resolved.
     */    
    public static String getLocalHostFQN() {
        String localHostFqn = null;
        try {
            // getCanonicalHostName is best effort and may return the textual IP address instead of
            // a name.
            localHostFqn = InetAddress.getLocalHost().getCanonicalHostName();
        } catch(UnknownHostException ex){
            localHostFqn = null;
        }    
        return localHostFqn;
    }
    
    /**
     * gets local host name ipaddress
     * @return ip address of the local host, or null if it cannot be resolved.
     */    
    public static String getLocalHostIpAddress() {
        String localHostIP = null;
        try {
            localHostIP = InetAddress.getLocalHost().getHostAddress();
        } catch(UnknownHostException ex){
            localHostIP = null;
        }    
        return localHostIP;
    }
    
    /**
     * Gets a valid hostname. Attempts to return the FQN first if it can be determined,
     * then attempts to return the non-fully qualified hostname, and finally
     * returns an ip address - in that order of preference.
     * @return a hostname or ipaddress if one was resolvable, else null.
     */
    public static String getValidHostName() {
        // Order here is FQN, then host name, then IP. getDefaultHostName tries IP before host
        // name.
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
     * True whenever the name resolves. An IP literal is accepted without a lookup, and null or an
     * empty string resolves to the loopback address, so both give true.
     */
    public static boolean isValidAddress(String ipAddr)
    {
        boolean valid = false;
        
        try
        {
            // For a host name this may perform a DNS lookup and block.
            InetAddress.getByName(ipAddr);
            valid = true;
        }
        catch(UnknownHostException ex)
        {
            valid = false;
        }
        
        return valid;                
    }
    
    /**
     * Validates loop back address
     *
     * @param ipAddr
     * @return true if given hostname resolves to loop back address
     */
    public static boolean isLoopBackAddress(String ipAddr)
    {
        boolean localAddress = false;
        
        try
        {
            // As with isValidAddress, null or an empty string resolves to loopback and so returns
            // true.
            InetAddress host = InetAddress.getByName(ipAddr);
            if(host.isLoopbackAddress())
            {
                localAddress = true;
            }
        }
        catch(UnknownHostException ex)
        {
            localAddress = false;
        }
        
        return localAddress;                
    }
    
    /**
     * Tries to determine a default host name.<br>
     * 1) tries the canonical host name<br>
     * 2) tries the IP Address<br>
     * 3) tries the host name<br>
     * 4) returns null if everything fails above.
     * @return the host name
     */
    public static String getDefaultHostName()
    {
        // Unlike getValidHostName, the IP address is preferred over the plain host name.
        String tempHostName = NetworkUtil.getLocalHostFQN();
        if (null == tempHostName)
        {
            tempHostName = NetworkUtil.getLocalHostIpAddress();
        }
        if (null == tempHostName)
        {
            tempHostName = NetworkUtil.getLocalHostname();
        }
        return tempHostName;
    }
    
    /**
     * Driver program for testing OS specific APIs
     * @param args
     */
    public static void main(String[] args) {
        
        // Manual check that prints results to stdout; nothing is asserted.
        System.out.println("getLocalHostname() = " + getLocalHostname());
        System.out.println("getLocalHostFQN() = " + getLocalHostFQN());
                
        System.out.println("Is local adderss ... " + isLoopBackAddress("127.0.0.1"));
        System.out.println("Is local adderss ... " + isLoopBackAddress("BUILDHOST"));
        System.out.println("Is local adderss ... " + isLoopBackAddress("buildhost.internal.example"));
        System.out.println("Is local adderss ... " + isLoopBackAddress("localhost"));
        System.out.println("Is local adderss ... " + isLoopBackAddress("10.20.9.110"));        
        

    } 
}

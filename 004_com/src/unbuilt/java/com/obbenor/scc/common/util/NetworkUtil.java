/*
 * Looks up the local host's name, short name, canonical name and address through InetAddress,
 * returning null instead of throwing when the local host cannot be resolved. getValidHostName
 * tries the canonical name first, then the plain host name, then the IP address. isLoopBackAddress
 * resolves a name or literal address and tests it.
 */
package com.obbenor.scc.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtil
{

  public static String getLocalHostname()
  {
    String hostname = null;
    try
    {
      hostname = InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException ex)
    {
      hostname = null;
    }
    return hostname;
  }

  public static String getLocalHostShortName()
  {
    String shortName = null;

    shortName = getLocalHostname();

    // indexOf must be above 0, so a name starting with a dot is kept whole; "host.example.com"
    // becomes "host".
    if ((null != shortName) && (shortName.indexOf(".") > 0))
    {
      shortName = shortName.substring(0, shortName.indexOf("."));
    }
    return shortName;
  }

  public static String getLocalHostFQN()
  {
    String localHostFqn = null;
    try
    {
      localHostFqn = InetAddress.getLocalHost().getCanonicalHostName();
    }
    catch (UnknownHostException ex)
    {
      localHostFqn = null;
    }
    return localHostFqn;
  }

  public static String getLocalHostIpAddress()
  {
    String localHostIP = null;
    try
    {
      localHostIP = InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException ex)
    {
      localHostIP = null;
    }
    return localHostIP;
  }

  public static String getValidHostName()
  {
    // getCanonicalHostName may return the textual IP address when reverse lookup fails, so the
    // fallbacks apply only when the local host itself is unresolvable.
    String hostName = getLocalHostFQN();
    if (null == hostName)
    {
      hostName = getLocalHostname();
    }

    if (null == hostName)
    {
      hostName = getLocalHostIpAddress();
    }

    return hostName;
  }

  public static boolean isLoopBackAddress(String ipAddr)
  {
    boolean localAddress = false;
    InetAddress host;
    try
    {
      // A literal IP address is parsed without a lookup. A name that cannot be resolved is
      // reported as not loopback.
      host = InetAddress.getByName(ipAddr);
      if (host.isLoopbackAddress())
      {
        localAddress = true;
      }
    }
    catch (UnknownHostException ex)
    {
      localAddress = false;
    }

    return localAddress;
  }

  public static void main(String[] args)
  {
    System.out.println("getLocalHostname() = " + getLocalHostname());
    System.out.println("getLocalHostFQN() = " + getLocalHostFQN());

    System.out.println("Is local adderss ... " + isLoopBackAddress("127.0.0.1"));
    System.out.println("Is local adderss ... " + isLoopBackAddress("TESTHOST"));
    System.out.println("Is local adderss ... " + isLoopBackAddress("testhost.example"));
    System.out.println("Is local adderss ... " + isLoopBackAddress("localhost"));
    System.out.println("Is local adderss ... " + isLoopBackAddress("10.20.9.110"));
  }

}

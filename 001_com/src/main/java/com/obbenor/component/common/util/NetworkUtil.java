package com.obbenor.component.common.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import com.obbenor.component.common.logging.Logger;

/**
 * Host name and hardware address of this machine.
 */
public class NetworkUtil {

  private static final Logger logger = Logger.Factory.getLogger(NetworkUtil.class);

  /**
   * The fully qualified name of this host, or null when the host's address does not resolve
   * back to a name (the lookup then only gives the address itself).
   */
  public static String getValidHostName() {
    try {
      InetAddress local = InetAddress.getLocalHost();
      String name = local.getCanonicalHostName();
      if (name == null || name.equals(local.getHostAddress())) {
        return null;
      }
      return name;
    } catch (Exception e) {
      logger.warn("Unable to resolve the local host name: " + e);
      return null;
    }
  }

  /**
   * The local name of this host, or null when it cannot be determined.
   */
  public static String getLocalHostname() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      logger.warn("Unable to get the local host name: " + e);
      return null;
    }
  }

  /**
   * The fully qualified host name, else the local host name.
   */
  public static String getDefaultHostName() {
    String name = getValidHostName();
    return name != null ? name : getLocalHostname();
  }

  /**
   * True when the host name or address resolves.
   */
  public static boolean isValidAddress(String hostName) {
    if (hostName == null || hostName.trim().length() == 0) {
      return false;
    }
    try {
      InetAddress.getByName(hostName.trim());
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * The hardware address of the interface that holds this host's address, else of the first
   * interface that has one, as hex pairs joined by '-' (e.g. 00-1A-2B-3C-4D-5E); null when none
   * is found.
   */
  public static String getMacAddress() {
    try {
      byte[] mac = null;
      NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
      if (ni != null) {
        mac = ni.getHardwareAddress();
      }
      for (Enumeration e = NetworkInterface.getNetworkInterfaces(); mac == null && e != null
          && e.hasMoreElements();) {
        NetworkInterface candidate = (NetworkInterface) e.nextElement();
        if (!candidate.isLoopback()) {
          mac = candidate.getHardwareAddress();
        }
      }
      if (mac == null) {
        return null;
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < mac.length; i++) {
        if (i > 0) {
          sb.append('-');
        }
        sb.append(String.format("%02X", Byte.valueOf(mac[i])));
      }
      return sb.toString();
    } catch (Exception e) {
      logger.warn("Unable to get the MAC address: " + e);
      return null;
    }
  }
}

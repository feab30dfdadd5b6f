package com.obbenor.component.common.util;

import java.io.File;

/**
 * Tells which operating system the JVM runs on, from the os.name system property.
 */
public class OSTypes {

  private static String osName() {
    return System.getProperty("os.name", "");
  }

  /** True on any Windows version. */
  public static boolean isWindows() {
    return osName().toLowerCase().startsWith("windows");
  }

  /** True on a platform with Windows file naming ('\' separator). */
  public static boolean isWinPlatform() {
    return File.separatorChar == '\\';
  }

  /** True on Windows Vista. */
  public static boolean isVista() {
    return osName().equalsIgnoreCase("Windows Vista");
  }

  /** True on Windows Server 2008 (R2 included). */
  public static boolean isWindowsServer2008() {
    return osName().toLowerCase().startsWith("windows server 2008");
  }
}

package com.obbenor.component.common.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Facts about the Java runtime: its identifying properties, its vendor, and the properties a Java
 * Web Start launch passes in.
 */
public class JREUtil {

  /** The properties that identify the runtime, in the order they are reported. */
  private static final String[] JAVA_PROPERTIES = {"java.vendor", "java.version", "java.vm.name",
      "java.vm.version", "java.runtime.version", "java.home", "os.name", "os.arch", "os.version",
      "sun.arch.data.model"};

  /** Prefix that Java Web Start requires for properties a JNLP file sets. */
  private static final String JNLP_PREFIX = "jnlp.";

  /**
   * The runtime properties as name=value pairs on one line, separated by ", ".
   */
  public static String getJavaProperties() {
    return getJavaProperties(", ");
  }

  /**
   * The runtime properties as name=value pairs, one per line.
   */
  public static String getJavaPropertiesOnePerLine() {
    return getJavaProperties(System.getProperty("line.separator"));
  }

  private static String getJavaProperties(String separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < JAVA_PROPERTIES.length; i++) {
      if (i > 0) {
        sb.append(separator);
      }
      sb.append(JAVA_PROPERTIES[i]).append('=').append(System.getProperty(JAVA_PROPERTIES[i]));
    }
    return sb.toString();
  }

  /** True when the runtime comes from IBM. */
  public static boolean isIBMJRE() {
    return System.getProperty("java.vendor", "").toUpperCase().indexOf("IBM") >= 0;
  }

  /** True for a 64-bit IBM runtime on Windows. */
  public static boolean isIBMWin64BitJRE() {
    return isIBMJRE() && OSTypes.isWindows()
        && "64".equals(System.getProperty("sun.arch.data.model",
            System.getProperty("com.ibm.vm.bitmode")));
  }

  /**
   * Copies every "jnlp.name" system property to "name", so settings given in a JNLP file reach
   * code that reads them under their plain names. Plain names already set are kept.
   */
  public static void covertJNLPPropesToSystemProps() {
    Properties props = System.getProperties();
    for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
      String name = (String) e.nextElement();
      if (name.startsWith(JNLP_PREFIX) && name.length() > JNLP_PREFIX.length()) {
        String plain = name.substring(JNLP_PREFIX.length());
        if (System.getProperty(plain) == null) {
          System.setProperty(plain, props.getProperty(name));
        }
      }
    }
  }
}

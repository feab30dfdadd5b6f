/*
 * Sets a process-wide default hostname verifier for HttpsURLConnection, picking an install routine
 * from the JVM vendor string. The no-argument install reads the java.vendor system property and
 * passes it to the vendor-based install. Both install routines set a new JavaHostnameVerifier.
 */
package com.obbenor.scc.common.util.ssl;

import com.obbenor.component.common.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

public class HostnameVerifierFactory {
  protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
  
  public static void install(String jvmVendor) {
    if (JvmUtil.isSunJvm(jvmVendor)) {
      installSunHostnameVerifier();
    } else if (JvmUtil.isOracleJvm(jvmVendor)) {
      installSunHostnameVerifier();
    } else if (JvmUtil.isIBMJvm(jvmVendor)) {
      installIBMHostnameVerifier();
    } else if (JvmUtil.isHPJvm(jvmVendor)) {
      installSunHostnameVerifier();
    } else {
      // A vendor that none of the four JvmUtil checks match stops the caller with an unchecked
      // exception, and the existing default verifier stays in place.
      throw new RuntimeException("HostnameVerifierFactory.Unknow JVM Vendor");
    } 
  }
  
  public static void install() {
    System.out.println("Registering hostname verifier ...");
    startupLogger.info("Registering hostname verifier ...");
    install(System.getProperty("java.vendor"));
  }
  
  public static void installSunHostnameVerifier() {
    HttpsURLConnection.setDefaultHostnameVerifier(new JavaHostnameVerifier());
  }
  
  public static void installIBMHostnameVerifier() {
    HttpsURLConnection.setDefaultHostnameVerifier(new JavaHostnameVerifier());
  }
  
  public static void main(String[] args) {
    // Prints only the Sun check for the running JVM, so it can show false on a JVM that install()
    // still accepts under another vendor check.
    System.out.println("isSunJvm() = " + JvmUtil.isSunJvm(System.getProperty("java.vendor")));
  }
}

/*
 * Installs JavaHostnameVerifier as the default hostname verifier for HttpsURLConnection, choosing
 * a branch from the JVM vendor string through JvmUtil. Every recognised vendor installs the same
 * verifier, and an unrecognised vendor throws. A new verifier captures the current default in its
 * field initializer before setDefaultHostnameVerifier runs, so it delegates to the previous
 * default. A repeated install puts a new instance in front of the last one.
 */
package com.obbenor.scc.common.util.ssl;

import javax.net.ssl.HttpsURLConnection;

public class HostnameVerifierFactory
{
    public static void install(String jvmVendor)
    {
        // The checks run in Sun, IBM, HP order, so a vendor string that matches more than one
        // marker takes the first matching branch.
        if(JvmUtil.isSunJvm(jvmVendor))
        {
            installSunHostnameVerifier();
        }
        else if(JvmUtil.isIBMJvm(jvmVendor))
        {
            installIBMHostnameVerifier();
        }
        else if(JvmUtil.isHPJvm(jvmVendor))
        {
            installSunHostnameVerifier();

        }
        else
        {
            // This branch is also taken when java.vendor is null, because every JvmUtil check
            // returns false for null.
            throw new RuntimeException("HostnameVerifierFactory.Unknow JVM Vendor");
        }
    }
    
    public static void install()
    {
        System.out.println ("Registering hostname verifier ...");
        String jvmVendor = System.getProperty("java.vendor");
        HostnameVerifierFactory.install(jvmVendor);
    }
    
    public static void installSunHostnameVerifier()
    {
        HttpsURLConnection.setDefaultHostnameVerifier(new JavaHostnameVerifier());
    }
    
    public static void installIBMHostnameVerifier()
    {
        HttpsURLConnection.setDefaultHostnameVerifier(new JavaHostnameVerifier());
    }

    /**
     * Prints only the Sun check for the running JVM and installs nothing.
     */
    public static void main(String[] args)
    {
        String jvmVendor = System.getProperty("java.vendor");
        System.out.println ("isSunJvm() = " + JvmUtil.isSunJvm(jvmVendor));
    }
    
}

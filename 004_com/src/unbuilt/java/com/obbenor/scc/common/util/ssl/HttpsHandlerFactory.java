/*
 * Prepares HTTPS support according to the JVM vendor, which is read from java.vendor or passed in.
 * Sun and HP vendors go to installSunHttpsHandler, which changes nothing. IBM vendors set the
 * protocol handler package property and register IBM's JSSE provider, loading it by reflection so
 * its class is needed at run time only on that path. An unrecognised or null vendor throws a
 * RuntimeException.
 */
package com.obbenor.scc.common.util.ssl;

import java.security.Provider;
import java.security.Security;

public class HttpsHandlerFactory
{
    
    public final static String PROTOCOL_HANDLER_KEY = "java.protocol.handler.pkgs"; 
    public final static String SUN_PROTOCOL_HANDLER_VALUE = 
        "com.sun.net.ssl.internal.www.protocol";
    public final static String IBM_PROTOCOL_HANDLER_VALUE = 
        "com.ibm.net.ssl.internal.www.protocol";
    
    public final static String SUN_SSL_PROVIDER = 
        "com.sun.net.ssl.internal.ssl.Provider";
    
    public final static String IBM_SSL_PROVIDER = 
        "com.ibm.jsse.JSSEProvider";

    public HttpsHandlerFactory()
    {
        super();
    }
    
    public static void installHttpsHandler()
    {
        String jvmVendor = System.getProperty("java.vendor");
        HttpsHandlerFactory.installHttpsHandler(jvmVendor);
        
    }
    
    public static void installHttpsHandler(String jvmVendor)
    {
        // The branch order matches HostnameVerifierFactory, so both classes classify a given
        // vendor string the same way.
        if(JvmUtil.isSunJvm(jvmVendor))
        {
            installSunHttpsHandler();
        }
        else if(JvmUtil.isIBMJvm(jvmVendor))
        {
            installIBMHttpsHandler();
        }
        else if(JvmUtil.isHPJvm(jvmVendor))
        {
            installSunHttpsHandler();
        }
        else
        {
            throw new RuntimeException("Unknown JVM vendor ..." + jvmVendor);
        }
    }
    
    /**
     * The Sun and HP paths make no changes and rely on the JVM's own HTTPS handling.
     */
    public static void installSunHttpsHandler()
    {
    }
    
    public static void installIBMHttpsHandler()
    {

        if(null != System.getProperty("DEBUG_SSL"))
        {
            System.out.println
            (
                "HttpsHandlerFactory.installIBMHttpsHandler ... created"
            );
        }
        
        // setProperty replaces any earlier value of java.protocol.handler.pkgs rather than adding
        // to its '|'-separated list.
        System.setProperty(PROTOCOL_HANDLER_KEY, IBM_PROTOCOL_HANDLER_VALUE);
        try
        {
            // A missing class or a failed instantiation is caught below.
            Class sslProviderClass = Class.forName(IBM_SSL_PROVIDER);
            Provider sslProvider = 
                (Provider)sslProviderClass.newInstance();
            // addProvider appends at the lowest preference and leaves the list unchanged when a
            // provider with the same name is already installed.
            Security.addProvider(sslProvider);
        }
        catch(Exception ex)
        {
            // The failure is reduced to its toString text, and no cause is attached.
            throw new RuntimeException
            (
                "Error while installing IBM's HTTPS handler package.  Error : " + 
                    ex.toString()
            );
        }        
    }

    public static void main(String[] args)
    {

        // Only constructs an instance; no handler is installed.
        HttpsHandlerFactory httpsHandlerFactory =
                new HttpsHandlerFactory();
    }
}

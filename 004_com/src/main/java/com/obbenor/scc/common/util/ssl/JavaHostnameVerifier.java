package com.obbenor.scc.common.util.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier for the HTTPS protocol that defers to the verifier
 * that was the platform default when this instance was created.
 */
public class JavaHostnameVerifier implements HostnameVerifier
{
    /**
     * This is captured once, at construction. Later changes to the platform default are not seen
     * by this instance.
     */
    private final HostnameVerifier platformVerifier =
        HttpsURLConnection.getDefaultHostnameVerifier();

    public JavaHostnameVerifier()
    {
        super();
        if(null != System.getProperty("DEBUG_SSL"))
        {
            System.out.println
            (
                "JavaHostnameVerifier ... created"
            );
        }        
    }

    /**
     * Accepts the connection when the platform verifier accepts the hostname.
     */
    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        // With no captured verifier to delegate to, every hostname is rejected.
        if(platformVerifier == null || platformVerifier == this)
        {
            return false;
        }
        return platformVerifier.verify(hostname, session);        
    }
}

/*
 * Wraps the platform's default HTTPS host name check with diagnostic logging. verify first logs
 * how the requested host name resolves, then any local certificates, then the session's peer host,
 * its resolution, the session text and the peer certificate chain. It then hands the decision to
 * the default verifier. Lookup and peer-verification failures are caught and logged as errors, so
 * the logging never changes the verdict.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Host name verifier that logs the connection details and leaves the host name
 * check to the platform's default verifier.
 */
public class SccHostNameVerifier implements HostnameVerifier 
{
    private static final Logger logger = Logger.Factory.getLogger(SccHostNameVerifier.class);

    /**
     * Read once when the class is initialised, so a default installed later through
     * HttpsURLConnection.setDefaultHostnameVerifier is not the one consulted here.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static void main(String[] args) 
    {
    }

    public SccHostNameVerifier()
    {        
    }
    
    @Override
    public boolean verify(String hostName, SSLSession session) 
    {
        logger.info("=============== Begin verify ====================");
        display(hostName);
        Certificate[] certs = session.getLocalCertificates();
        // getLocalCertificates returns null when this side sent no certificates, and the array
        // loop would fail on null.
        if (certs != null) display(certs, "Local");
        display(session);
        logger.info("=============== End verify ====================");

        // The boolean comes only from the default verifier; everything above only writes to the
        // log.
        return DEFAULT_VERIFIER.verify(hostName, session);
    }

    private void display(String hostName)
    {
        logger.info("--------------------- begin details for " + hostName +" --------------");

        logger.info("hostName = " + hostName);
        try
        {
            // getByName needs no lookup for a literal IP address but does a DNS query for a name;
            // getCanonicalHostName below may add a reverse lookup.
            InetAddress host = InetAddress.getByName(hostName);
            logger.info("host.isLoopbackAddress()    = " + host.isLoopbackAddress());
            logger.info("host.getHostAddress()       = " + host.getHostAddress());
            logger.info("host.getHostName()          = " + host.getHostName());
            logger.info("host.getCanonicalHostName() = " + host.getCanonicalHostName());
            logger.info("host.toString()             = " + host.toString());            
        }
        catch (UnknownHostException ex)
        {
            logger.error ("UnknownHostException  for " + hostName);
        }                
    }


    private void display(Certificate[] certs, String type)
    {
        // The index is logged so each entry can be matched to its position; for the peer chain,
        // position 0 is the peer's own certificate.
        for(int i = 0 ; i < certs.length ; i++)
        {
            logger.info("-------- " + type + " ------------ Certificate ... : " + i + "------------------");
            logger.info(certs[i].toString());
        }        
    }

    private void display(SSLSession session)
    {
        logger.info("------------------ begin session details --------------------");
        logger.info("session.getPeerHost() = " + session.getPeerHost());
        // getPeerHost may be null, and getByName(null) resolves to the loopback address rather
        // than failing.
        String peerHost = session.getPeerHost();
        try 
        {
            InetAddress peerAddress = InetAddress.getByName(peerHost);
            logger.info("peerAddress.isLoopbackAddress() =" + peerAddress.isLoopbackAddress());
            logger.info("peerAddress.isAnyLocalAddress() =" + peerAddress.isAnyLocalAddress());
            logger.info("peerAddress.toString()          =" + peerAddress.toString());
        }
        catch (UnknownHostException ex)
        {
            logger.error("UnknownHostException for " + peerHost + "  Error ..." + ex.toString());
        }

        logger.info("session.toString()    = " + session.toString());
        
        try
        {
            // Thrown when the peer was not authenticated; catching it lets verify still reach the
            // default check.
            display(session.getPeerCertificates(), "Peer");
        }
        catch (SSLPeerUnverifiedException ex)
        {
            logger.error("SSLPeerUnverifiedException ..." + ex.toString());
        } 
    }

    /**
     * Writes to standard output rather than the logger: two names give a length line and then two
     * "name = value" lines, each value fetched from the session.
     */
    private void printArray(String[] array, SSLSession session)
    {
        System.out.println("Print array length ="+array.length);
        for (int i = 0; i < array.length ;i++ )
        {
            System.out.println(array[i] + " = " + session.getValue(array[i]));
        }
        
    }
}

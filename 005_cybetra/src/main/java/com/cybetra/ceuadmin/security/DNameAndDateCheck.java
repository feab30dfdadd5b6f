/*
 * Decides whether to accept a server's certificate chain during the handshake by checking four
 * things in order. The chain must have passed the library's own validation, and the first
 * certificate must be inside its validity period at the time of the call. Its subject common name
 * must equal the host name given at construction, ignoring case and surrounding spaces. Each
 * failed check logs a reason and returns false.
 */
package com.cybetra.ceuadmin.security;

import com.certicom.net.ssl.TrustManager;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

class DNameAndDateCheck implements TrustManager 
{
	String hostname = null;
	public DNameAndDateCheck(String hostname)
	{
		this.hostname = hostname;

	}

	public boolean certificateCallback(X509Certificate cs[],
										int validateErr, 
										 Object certificateCallbackRef) 
	{   
	
		// A non-zero validateErr means the chain already failed the library's checks, so nothing
		// else is examined.
		if (validateErr != 0)
			return(false);

		// Only the first certificate, the server's own, is checked here.
		String subjectCN = extractCN(cs[0].getSubjectDN());
		Date notAfterDate = cs[0].getNotAfter();
		Date notBeforeDate = cs[0].getNotBefore();

		subjectCN = subjectCN.trim();
		hostname = hostname.trim();
		String fqdn = null;

		AdminLogger.log("Server Common Name               : " +subjectCN, 0);  
		AdminLogger.log("Server Certificate Not After Date: " +notAfterDate, 0);
		AdminLogger.log("Server Certificate Before Date   : " +notBeforeDate, 0);

		Calendar now = Calendar.getInstance();
		Date nowDate = now.getTime();


		// Both bounds are strict: a certificate whose notBefore or notAfter equals the current
		// time is rejected.
		if (notBeforeDate.before(nowDate) == false)
		{
			AdminLogger.log("Server: [" +subjectCN+ "] certificate is too early to be permitted: [" + notBeforeDate + "]", 0);
			return(false);
		}

		if (notAfterDate.after(nowDate) == false)
		{
			AdminLogger.log("Server: [" +subjectCN + "] certificate has expired: [" +notAfterDate + "]", 0);
			return(false);
		}

		fqdn = hostname.trim();
		if (fqdn == null)
			return(false);

		if (!subjectCN.equalsIgnoreCase(fqdn))
		{
			AdminLogger.log("Server: [" +subjectCN + "] certificate does not match host name: [" +fqdn + "]", 0);
			return(false);
		}

		return true;
	}

	private String extractCN(Principal subjectDN)
    {
        //The CN is the first name component of that type (the DN's own parser, so a CN= inside
        //another component's value does not count)
        try {
            List<Rdn> rdns = new LdapName(subjectDN.getName()).getRdns();
            // getRdns lists components right to left, so walking from the last index finds the
            // leftmost CN first, e.g. CN=a, OU=b, CN=c yields a.
            for (int i = rdns.size() - 1; i >= 0; i--)
                if (rdns.get(i).getType().equalsIgnoreCase("CN"))
                    return rdns.get(i).getValue().toString();
        } catch (InvalidNameException e) {
        }
        // A DN that cannot be parsed, or has no CN, yields an empty string.
        return "";
    }
}

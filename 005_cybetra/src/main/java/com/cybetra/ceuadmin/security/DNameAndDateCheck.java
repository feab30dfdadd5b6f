package com.cybetra.ceuadmin.security;

import com.certicom.net.ssl.TrustManager;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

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
	
		if (validateErr != 0)
			return(false);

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

	private static int findSeparator(String s, int from)
	{
		boolean quoted = false;
		for (int i = from; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\')
				i++;
			else if (c == '"')
				quoted = !quoted;
			else if (!quoted && (c == ',' || c == ';' || c == '+'))
				return i;
		}
		return -1;
	}

	private static int findCN(String name)
	{
		int start = 0;
		while (start >= 0 && start < name.length())
		{
			while (start < name.length() && Character.isWhitespace(name.charAt(start)))
				start++;
			if (name.startsWith("CN=", start))
				return start;
			start = findSeparator(name, start);
			if (start >= 0)
				start++;
		}
		return -1;
	}

	private String extractCN(Principal subjectDN)
    {
        //First, get the index where CN is
        String name = subjectDN.getName();
        int index = findCN(name);
        if (index < 0)
            return "";

        //Get a sub-string starting from there
		String returnVal = name.substring(index+"CN=".length());

        //End it at the next name component
        int end = findSeparator(returnVal, 0);
        if (end >= 0)
            returnVal = returnVal.substring(0, end);

        return returnVal;        

    }
}

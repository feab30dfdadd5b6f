/*
 * Turns a trusted signon request into credentials by reading the form field "scc", unscrambling it
 * (deEnc), Base64-decoding it and splitting it on '&' (getParms). From the name=value pairs it
 * sets the userid and password credentials and, optionally, the namespace. A missing field, or a
 * value deEnc cannot process, raises SystemRecoverableException, which asks for a userid/password
 * challenge.
 */
package com.obbenor.cognos.logon;

import com.cognos.CAM_AAA.authentication.INamespaceTrustedSignonProvider;
import com.cognos.CAM_AAA.authentication.ITrustedSignonRequest;
import com.cognos.CAM_AAA.authentication.SystemRecoverableException;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.cognos.CAM_AAA.authentication.UserRecoverableException;

import org.apache.axis.encoding.Base64;

public class SCC_Cognos_Logon extends Namespace implements INamespaceTrustedSignonProvider {
	
	public void processLogonRequest(ITrustedSignonRequest theRequest) throws UserRecoverableException, SystemRecoverableException, UnrecoverableException {
		String abc[] = null;
		String urlKey = "scc";
		
		abc = theRequest.getFormFieldValue(urlKey);
		if (abc == null) {
			throw new SystemRecoverableException("Challenge for userid/password", "userid/password");
		}

		// A default namespace is set before the pairs are read, so a CAMNamespace pair can
		// override it.
		theRequest.setNamespaceID("WBM_Provider");  
		String temp[] = getParms(abc[0]);
		String toks[];
		
		for (int i=0;i<temp.length;i++) {
			if (temp[i].indexOf("=") > -1) {
				// The limit of 2 keeps any later '=' in the value, so "password=a=b" yields "a=b";
				// entries without '=' are skipped.
				toks = temp[i].split("=", 2);

				if (toks[0].equals("username")) {
					// Removing first leaves a single userid credential even when the pair appears
					// more than once; the last one wins.
					theRequest.removeCredential("userid");
					theRequest.addCredential("userid", toks[1]);
				}
				
				
				if (toks[0].equals("password")) {
					theRequest.removeCredential("password");
					theRequest.addCredential("password", toks[1]);
				}
				
				if (toks[0].equals("CAMNamespace")) {
					theRequest.setNamespaceID(toks[1]);  //sets the namespace that will be authenticated through, assume of course that this namespace name exists
				}
			}
		}

	}
	
	
	
	private String[] getParms(final String abc) throws SystemRecoverableException {
		String temp = null;

		try {
			temp = deEnc(abc);
		}
		catch (Exception e) {
			throw new SystemRecoverableException("Challenge for userid/password", "userid/password");
		}

		temp = new String(Base64.decode(temp));

		return temp.split("&");

	}
	
	
	/*
	 * Unscrambles the parameter string: the last digit is the number of parts,
	 * the rest is reversed, split into parts and each part reversed again.
	 */
	private static String deEnc(final String e) throws Exception {
		String d = "";
		int num;
		try {
			num = Integer.parseInt(e.substring(e.length()-1));
		}
		catch (NumberFormatException ex) {
			throw ex;
		}
		
		StringBuffer e2 = new StringBuffer(e.substring(0, e.length()-1));
		e2 = e2.reverse();
		
		int l = e2.length();
		// Example "fedcba2": num is 2, the reversed body "abcdef" has length 6, rem 0 and partLen
		// 3, so parts "abc" and "def" become "cba" and "fed", giving "cbafed". A last digit of 0
		// makes this modulo throw ArithmeticException, which getParms turns into the challenge.
		int rem = l%num; 
		int partLen = (l-rem)/num;
		String[] parts = new String[(rem==0) ? num : num+1];
		int partI = 0;

		
		for (int i=0;i<num;i++) {
			parts[i] = new StringBuffer(e2.substring(partI, partI+partLen)).reverse().toString();
			partI+=partLen;
		}
		
		if (rem != 0) {
			parts[parts.length-1] = new StringBuffer(e2.substring(partI)).reverse().toString();
		}
		
		for (int i=0;i<parts.length;i++) {
			d += parts[i];
		}

		return d;
		
	}

}

package com.obbenor.scc.common.util.ssl;

import com.obbenor.component.common.logging.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CipherSuite validator
 */
public class CipherSuitesVerifier {
	private static final Logger logger = Logger.Factory.getLogger(CipherSuitesVerifier.class);

	/**
	 * validate cipher suites
	 * @param propValue - cipherSuite list separated by comma
	 * @return - valid cipherSuite list separated by comma
	 */
	public static String validateCiphers(String propValue)
	{
		StringBuffer validCiphers = new StringBuffer("");
		
		// A null propValue throws NullPointerException here. Entries are trimmed, so " A , B"
		// yields "A,B". Invalid or blank entries are dropped and logged.
		String[] cipherSuites = propValue.split(",");
		for (int i=0; i<cipherSuites.length; i++) {
			String cipherSuite = cipherSuites[i].trim();
			if (isValidCipherSuiteName(cipherSuite)) {
				validCiphers.append(cipherSuite);
				validCiphers.append(",");
			}
		}
		
		String validCiphersString = validCiphers.toString();
		// Every kept entry carries a trailing comma, so the last one is cut. If no entry is valid,
		// the result is "".
		if (validCiphersString.endsWith(",")) {
			return validCiphersString.substring(0, validCiphersString.length() - 1);
		}
		
		return validCiphers.toString();
	}
	
	/**
	 * Validate cipherSuite name
	 * The pattern is containing alphabetic, numeric and underscore[_] characters
	 * Also it can not contain begin and end with a underscore[_] 
	 * @param cipherSuite
	 * @return true if the name is valid
	 */
	public static boolean isValidCipherSuiteName(String cipherSuite)
	{
		// The lookaheads reject a leading or trailing underscore. "TLS_AES_128" passes, while
		// "_TLS", "TLS_" and "" fail.
		String pattern = "^(?!_)(?!.*?_$)[a-zA-Z0-9_]+$";
		boolean valid = cipherSuite.matches(pattern);
		
		if (!valid) {
			logger.warn("The cipher suite name '" + cipherSuite + "' is invalid!");
		}
		return valid;
	}
	
	/**
	 * clean all blank space, tabs etc from a string
	 * @param str
	 * @return the string without whitespace, or "" for null
	 */
    public static String trim(String str) 
    {     
        String dest = "";     
        if (str!=null)
        {      
        	Pattern   p   =   Pattern.compile("\\s*|\t|\r|\n");        	
            Matcher m = p.matcher(str);     
            dest = m.replaceAll("");     
        }     
        return dest;     
    }  
}

/*
 * Reads NLS text from the messages resource bundle, which is loaded once when the class
 * initializes. getString returns a raw entry, while getMessage builds "<ID>: <msg>" from two
 * entries. A missing key comes back wrapped in exclamation marks instead of throwing.
 */
package com.obbenor.scc.web.client;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides access to NLS messages.
 */
public class Messages {
	/**
	 * The private constructor leaves only the static members for use.
	 */
	private Messages() {
	}
	
	public static final String COPYRIGHT = "(C) Copyright Example Corp 2011";
	
	public static final String BUNDLE_NAME = "com.obbenor.scc.web.client.messages";
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e)  {
			// For example, a missing key x returns "!x!".
			return '!' + key + '!';
		}
	}
	public static String getString(String key, Object[] params) {
		// The entry is used as a MessageFormat pattern; for example, "File {0}" with ["a.txt"]
		// gives "File a.txt".
		String res = getString(key);
		return res != null ? MessageFormat.format(res, params) : null;
	}
	
	 // Replacement functions for access to NLS messages.
	 
	 public static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	 
	 /**
	  * For CSCCW0001E it reads the keys CSCCW0001E.ID and CSCCW0001E.msg and joins them with ": ";
	  * if either key is missing, the whole result is "!CSCCW0001E!".
	  */
	 public static String getMessage(String messageID) {
	    try {
	    	String message = RESOURCE_BUNDLE.getString(messageID+".ID");
	    	message += ": ".concat(RESOURCE_BUNDLE.getString(messageID+".msg"));
	    	return message;
	    } 
	    catch (MissingResourceException e) {
	    	return '!' + messageID + '!';
	    }
	 }
	  
	 public static String getMessage(String messageID, Object[] arguments) {
	    try {
	    	String message = RESOURCE_BUNDLE.getString(messageID+".ID");
	    	// Only the msg part is formatted with the arguments; the ID part is used as it stands.
	    	message += ": ".concat(MessageFormat.format(RESOURCE_BUNDLE.getString(messageID+".msg"), arguments));
	    	return message;
	    } 
	    catch (MissingResourceException e) {
	    	return '!' + messageID + '!';
	    }
	 }
	
	// Messages in messages.properties
	public static String CSCCW0001E = "CSCCW0001E";
	/**
	 * Message IDs for use with getMessage; each one needs both an .ID and a .msg entry in the
	 * bundle.
	 */
	public static String CSCCW0002E = "CSCCW0002E";
	public static String CSCCW0003E = "CSCCW0003E";
	public static String CSCCW0004E = "CSCCW0004E";
	public static String CSCCW0005E = "CSCCW0005E";
	public static String CSCCW0006E = "CSCCW0006E";
	public static String CSCCW0007E = "CSCCW0007E";
	public static String CSCCW0008E = "CSCCW0008E";
	public static String CSCCW0011E = "CSCCW0011E";
	public static String CSCCW0012E = "CSCCW0012E";
	public static String CSCCW0013E = "CSCCW0013E";
	public static String CSCCW0014E = "CSCCW0014E";
	public static String CSCCW0015E = "CSCCW0015E";
	public static String CSCCW0016E = "CSCCW0016E";
	public static String CSCCW0017E = "CSCCW0017E";
	public static String CSCCW0018E = "CSCCW0018E";
	
}

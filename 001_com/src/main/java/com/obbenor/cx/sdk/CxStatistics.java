package com.obbenor.cx.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Wraps a server reply of comma-separated KEY=VALUE items. Nothing is parsed or cached at
 * construction: every accessor rescans the whole string, and the item count always comes from
 * getCount.
 */
public class CxStatistics {

	private String kqvstr;
		

	/**
	 * Constructs an <code>CxStatistics</code> object, with the specified server response in KQV (Key=Value) format.
	 * 
	 * @param kqvstr server statistics string in Key=Value format
	 */
	public CxStatistics(String kqvstr) {
		// A null string is accepted here but makes every key-based accessor throw
		// NullPointerException in getCount.
		this.kqvstr = kqvstr;
	}

	/**
	 * Returns the <code>String</code> representation of this <code>CxStatistics</code> object.
	 * 
	 * @return  the <code>String</code> representation of this <code>CxStatistics</code> object
	 */
	public String toString() {
		return this.kqvstr;
	}
	
	/**
	 * Returns the event type associated with this <code>CxStatistics</code> object. Valid return values are:
	 * A - Administration event
	 * C - Communication event
	 * M - Message activity event
	 * * Fatal CONNECT:Express error
	 * *  NRC nonzero		Nonfatal internal error
	 *  *  NRC zero		Nonfatal CONNECT:Express error
	 * @return  event type
	 */
	public String getEventType() {
		
		return getKeyValue("EVT");
		          										
	}


	/**
	 * Retrieves the label associated with the specified key, using the default Locale.
	 * 
	 * @param key A <code>String</code> containing the key to retrieve
	 * 
	 * @return The label associated with this key
	 */
	public String getKeyLabel(String key) {
		String value = null;
		try {
			// A key without a CXJAI entry is returned unchanged, so the result is never null for a
			// non-null key.
			value = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")).getString(key);
		} catch (MissingResourceException e) {
			value = key;
		}
		return value;
	}
	
	/**
	 * Retrieves the label associated with the specified key, using the specified Locale.
	 * 
	 * @param key A <code>String</code> containing the key to retrieve
	 * @param locale The target <code>Locale</code> object
	 * 
	 * @return The label associated with this key
	 */
	public String getKeyLabel(String key, Locale locale) {
		String value = null;
		try {
			value = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI",locale)).getString(key);
		} catch (MissingResourceException e) {
			value = key;
		}
		return value;
	}


	/**
	 * Returns the list of keys contained in this <code>CxStatistics</code> object.
	 * 
	 * @return  the list of keys contained in this <code>CxStatistics</code> object.
	 */
	public String[] getKeys() {

		String work_kqv = null;
		String work_keyValue = null;
		String work_keyValuePair = null;
		String[] keyarray = null;
		int next = 0;
		int kqvCount = this.getCount();
		keyarray = new String[kqvCount];
		work_kqv = kqvstr;
		// The loop ends at the item with no comma after it. Because getCount counts the same
		// commas, every slot of keyarray is filled.
		for (int i = 0; i < kqvCount; i++) {
			// An item without '=' is taken whole as its key. Example: "EVT=A,X,MID=B" gives EVT, X
			// and MID, and "EVT=A," gives EVT and an empty key.
			next = work_kqv.indexOf(',');
			if (next != -1) {
				work_keyValuePair = work_kqv.substring(0, next);
				int keyIndex = work_keyValuePair.indexOf('=');
				if (keyIndex == -1) {
					work_keyValue = work_keyValuePair;
					keyarray[i] = work_keyValue;
				} else {
					work_keyValue = work_keyValuePair.substring(0, keyIndex);
					keyarray[i] = work_keyValue;
				}
			} else {
				// on last one
				next = work_kqv.indexOf('=');
				if (next == -1) {
					work_keyValue = work_kqv;
					keyarray[i] = work_keyValue;
				} else {
					work_keyValue = work_kqv.substring(0, next);
					keyarray[i] = work_keyValue;
				}
				break;
			}
			// continue with the next one
			work_kqv = work_kqv.substring(next + 1);
		}
		return keyarray;
	}

	/**
	 * Returns the value associated with the specified key.
	 * 
	 * @param key the key of the value to be obtained
	 * 
	 * @return  the value associated with the specified key.
	 */
	public String getKeyValue(String key) {
		String work_kqv = null;
		String work_keyValue = null;
		String work_keyValuePair = null;
		String returnval = "";  
		int next = 0;
		int kqvCount = this.getCount();
		work_kqv = kqvstr;
		for (int i = 0; i < kqvCount; i++) {
			// Items are scanned left to right and the first matching key wins. The value is
			// everything after the first '=', so "TXT=a=b" gives "a=b".
			next = work_kqv.indexOf(',');
			if (next != -1) {
				work_keyValuePair = work_kqv.substring(0, next);
				int keyIndex = work_keyValuePair.indexOf('=');
				// An item without '=' is taken whole as its key with an empty value, and the search
				// goes on past it.
				if (keyIndex == -1) {
					if (work_keyValuePair.equals(key)) {
						return "";
					}
					work_kqv = work_kqv.substring(next + 1);
					continue;
				}

				work_keyValue = work_keyValuePair.substring(0, keyIndex);
				if (work_keyValue.equals(key)) {
					return work_keyValuePair.substring(keyIndex + 1, work_keyValuePair.length());
				}
			} else {
				// on last one
				next = work_kqv.indexOf('=');
				// A last item without '=', or a key not present at all, yields "" rather than
				// null.
				if (next == -1) {
					return "";

				}

				work_keyValue = work_kqv.substring(0, next);
				if (work_keyValue.equals(key)) {
					return work_kqv.substring(next + 1, work_kqv.length());
				} else {
					return returnval;
				}
			}
			// step forward to the next one
			work_kqv = work_kqv.substring(next + 1);
		}
		return returnval;
	}

	/**
	 * Returns the key-value pairs contained in this <code>CxStatistics</code> object.
	 * 
	 * @return  the key-value pairs contained in this <code>CxStatistics</code> object.
	 */
	public String[][] getKeyValuePairs() {
		String work_kqv = null;
		String work_keyValue = null;
		String work_keyValuePair = null;
		String[][] kqvvalues = null;
		int next = 0;
		int kqvCount = this.getCount();
		kqvvalues = new String[kqvCount][2];
		work_kqv = kqvstr;
		for (int i = 0; i < kqvCount; i++) {
			next = work_kqv.indexOf(',');
			if (next != -1) {
				work_keyValuePair = work_kqv.substring(0, next);
				int keyIndex = work_keyValuePair.indexOf('='); 
				// An item without '=' is kept with an empty value, so the result always has
				// getCount rows.
				if (keyIndex == -1) {
					work_keyValue = work_keyValuePair;
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = "";

				} else {
					work_keyValue = work_keyValuePair.substring(0, keyIndex);
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = work_keyValuePair.substring(keyIndex + 1, work_keyValuePair.length());
				}
			} else {
				// on last one, work_kqv contains current KQV, but there is no trailing comma
				next = work_kqv.indexOf('=');
				if (next == -1) {
					work_keyValue = work_kqv;
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = "";
				} else {
					work_keyValue = work_kqv.substring(0, next);
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = work_kqv.substring(next + 1, work_kqv.length());

				}
				break;
			}
			// [for i = ...] continue with the next one
			work_kqv = work_kqv.substring(next + 1);
		}
		return kqvvalues;
	}

	/**
	 * Returns the label-value pairs contained in this <code>CxStatistics</code> object, using the default Locale.
	 * 
	 * @return  the label-value pairs contained in this <code>CxStatistics</code> object
	 */
	public String[][] getLabelValuePairs() {
		String work_kqv = null;
		String work_keyValue = null;
		String work_keyValuePair = null;
		String[][] kqvvalues = null;
		int next = 0;
		int kqvCount = this.getCount();
		kqvvalues = new String[kqvCount][2];
		work_kqv = kqvstr;
		for (int i = 0; i < kqvCount; i++) {
			next = work_kqv.indexOf(',');
			if (next != -1) {
				work_keyValuePair = work_kqv.substring(0, next);
				int keyIndex = work_keyValuePair.indexOf('='); 
				if (keyIndex == -1) {
					work_keyValue = work_keyValuePair;
					try {
						// Only the key is replaced by its CXJAI label, and the value is left as
						// received. The bundle is looked up again for each item.
						work_keyValue = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")).getString(work_keyValue);
					} catch (MissingResourceException mre) {
						// no label found, the key itself is used
					}
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = "";

				} else {
					work_keyValue = work_keyValuePair.substring(0, keyIndex);
					try {
						work_keyValue = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")).getString(work_keyValue);
					} catch (MissingResourceException mre) {
						// no label found, the key itself is used
					}
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = work_keyValuePair.substring(keyIndex + 1, work_keyValuePair.length());
				}
			} else {
				// on last one, work_kqv contains current KQV, but there is no trailing comma
				next = work_kqv.indexOf('=');
				if (next == -1) {
					work_keyValue = work_kqv;
					try {
						work_keyValue = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")).getString(work_keyValue);
					} catch (MissingResourceException mre) {
						// no label found, the key itself is used
					}
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = "";
				} else {
					work_keyValue = work_kqv.substring(0, next);
					try {
						work_keyValue = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")).getString(work_keyValue);
					} catch (MissingResourceException mre) {
						// no label found, the key itself is used
					}
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = work_kqv.substring(next + 1, work_kqv.length());

				}
				break;
			}
			// [for i = ...] continue with the next one
			work_kqv = work_kqv.substring(next + 1);
		}
		return kqvvalues;
	}

	/**
	 * Returns the label-value pairs contained in this <code>CxStatistics</code> object, using the specified Locale.
	 * 
	 * @param locale The target <code>Locale</code> object
	 * 
	 * @return  the label-value pairs contained in this <code>CxStatistics</code> object
	 */
	public String[][] getLabelValuePairs(Locale locale) {
		String work_kqv = null;
		String work_keyValue = null;
		String work_keyValuePair = null;
		String[][] kqvvalues = null;
		int next = 0;
		int kqvCount = this.getCount();
		kqvvalues = new String[kqvCount][2];
		work_kqv = kqvstr;
		for (int i = 0; i < kqvCount; i++) {
			next = work_kqv.indexOf(',');
			if (next != -1) {
				work_keyValuePair = work_kqv.substring(0, next);
				int keyIndex = work_keyValuePair.indexOf('='); 
				if (keyIndex == -1) {
					work_keyValue = work_keyValuePair;
					try {
						// Same rules as getLabelValuePairs(), with the CXJAI bundle resolved for
						// the given locale.
						work_keyValue = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI",locale)).getString(work_keyValue);
					} catch (MissingResourceException mre) {
						// no label found, the key itself is used
					}
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = "";

				} else {
					work_keyValue = work_keyValuePair.substring(0, keyIndex);
					try {
						work_keyValue = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI",locale)).getString(work_keyValue);
					} catch (MissingResourceException mre) {
						// no label found, the key itself is used
					}
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = work_keyValuePair.substring(keyIndex + 1, work_keyValuePair.length());
				}
			} else {
				// on last one, work_kqv contains current KQV, but there is no trailing comma
				next = work_kqv.indexOf('=');
				if (next == -1) {
					work_keyValue = work_kqv;
					try {
						work_keyValue = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI",locale)).getString(work_keyValue);
					} catch (MissingResourceException mre) {
						// no label found, the key itself is used
					}
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = "";
				} else {
					work_keyValue = work_kqv.substring(0, next);
					try {
						work_keyValue = (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI",locale)).getString(work_keyValue);
					} catch (MissingResourceException mre) {
						// no label found, the key itself is used
					}
					kqvvalues[i][0] = work_keyValue;
					kqvvalues[i][1] = work_kqv.substring(next + 1, work_kqv.length());

				}
				break;
			}
			// [for i = ...] continue with the next one
			work_kqv = work_kqv.substring(next + 1);
		}
		return kqvvalues;
	}


	/**
	 * Retrieves the long message bundle key associated with the specified key.
	 * 
	 * @param key A <code>String</code> containing the key to obtain.
	 * 
	 * @return The label associated with this key, or an empty string if none exists.
	 */
	public String getLongkey(String key) {
		String value = "";
		try {
			// Unlike getKeyLabel and getLongKeyValuePairs, a missing "mid" entry gives "" rather
			// than the key itself.
			value = (ResourceBundle.getBundle("com/obbenor/cx/sdk/mid")).getString(key);
		} catch (MissingResourceException e) {
			// no entry, an empty string is returned
		}
		return value;
	}


	/**
	 * Returns the label-value pairs contained in this <code>CxStatistics</code> object, for both the key labels and key values.
	 * All values are obtained from the message id key resource bundle.
	 * 
	 * @return  the label-value pairs contained in this <code>CxStatistics</code> object
	 * 
	 */
	public String[][] getLongKeyValuePairs() {

		String value = "";  
		String[][] lkvvalues = null;
		String[][] kqvvalues = null;
		String[][] nkqvvalues = null;
		int kqvCount = this.getCount();
		nkqvvalues = new String[kqvCount][2];
		int kcount = 0;
		lkvvalues = null;
		String work_value = null;
		kqvvalues = this.getKeyValuePairs();
		for (int i = 0; i < kqvCount; i++) {
			try {
				// Labels come from the "mid" bundle. A key without an entry keeps its own text,
				// and values are copied as received.
				value = (ResourceBundle.getBundle("com/obbenor/cx/sdk/mid")).getString(kqvvalues[i][0]);
			} catch (MissingResourceException e) {
				value = kqvvalues[i][0];
			}
			nkqvvalues[i][0] = value;
			nkqvvalues[i][1] = kqvvalues[i][1];

		}
		return nkqvvalues;
	}



	/**
	 * Retrieves the long message text associated with the message id contained in this <code>KQV</code> object,
	 * using the default <code>Locale</code> object.
	 * 
	 * @param messageId A <code>String</code> containing the message id for which you want long message text
	 * 
	 * @return The long message text associated with this message id
	 */
	public String getLongMessageText(String messageId) {
		String value = "";

		try {
			// The bundle key is the message id with "_L" appended, so "X" is looked up as "X_L".
			// The short-text methods use "_S" instead.
			value = (ResourceBundle.getBundle("com/obbenor/cx/sdk/msg")).getString(messageId + "_L");
		} catch (MissingResourceException e) {
			// no text, an empty string is returned
		}
		
		return value;
	}

	/**
	 * Retrieves the long message text associated with the message id contained in this <code>KQV</code> object,
	 * using the specified <code>Locale</code> object.
	 * 
	 * @param messageId A <code>String</code> containing the message id for which you want long message text
	 * @param locale The <code>Locale</code> object that will be used to retrieve the message text
	 * 
	 * @return The message text associated with this message id
	 */
	public String getLongMessageText(String messageId,Locale locale) {
		String value = "";
		try {
			value = (ResourceBundle.getBundle("com/obbenor/cx/sdk/msg",locale)).getString(messageId + "_L");
		} catch (MissingResourceException e) {
			// no text, an empty string is returned
		}
		
		return value;
	}


	/**
	 * Returns the message id associated with this <code>CxStatistics</code> object.
	 * 
	 * @return  message id
	 */
	public String getMessageId() {
		
		return getKeyValue("MID");
		          					
	}

	/**
	 * Returns the message text associated with this <code>CxStatistics</code> object.
	 * 
	 * @return  message text
	 */
	public String getMessageText() {
		
		return getKeyValue("TXT");
										
	}

	/**
	 * Returns the nonfatal reason code (NRC) associated with this <code>CxStatistics</code> object.
	 * 
	 * @return  NRC
	 */
	public String getNrc() {
		
		return getKeyValue("NRC");  
		                 				
	}


	/**
	 * Returns the primary reason code (PRC) associated with this <code>CxStatistics</code> object.
	 * 
	 * @return  PRC
	 */
	public String getPrc() {
		
		return getKeyValue("PRC");  
		              				
	}

	/**
	 * Returns the date the server processed and recorded this statistics message.
	 * 
	 * @return  request record date
	 */
	public Date getRecordDate() {
		
		// The RDA value goes through extractDateFromCxString, so a missing or unreadable date
		// gives the placeholder date.
		return extractDateFromCxString(getKeyValue("RDA"));
											
	}


	/**
	 * Returns the record id associated with this <code>CxStatistics</code> object.
	 * 
	 * @return  record processed record id
	 */
	public String getRecordId() {
		
		return getKeyValue("RID");
		          									
	}

	/**
	 * Returns the request number associated with this <code>CxStatistics</code> object.
	 * 
	 * @return  request number
	 */
	public String getRequestNumber() {
		
		 return getKeyValue("REQN");
		          									
	}


	/**
	 * Returns the name of the server that processed this <code>CxStatistics</code> object.
	 * 
	 * @return   server name
	 */
	public String getServerName() {
		
		return getKeyValue("TOM");
		          									
	}

	/**
	 * Retrieves the short message text associated with the message id contained in this <code>KQV</code> object,
	 * using the default <code>Locale</code> object.
	 * 
	 * @param messageId A <code>String</code> containing the message id for which you want short message text
	 * 
	 * @return The short message text associated with this message id
	 */
	public String getShortMessageText(String messageId) {
		String value = "";
		try {
			value = (ResourceBundle.getBundle("com/obbenor/cx/sdk/msg")).getString(messageId + "_S");
		} catch (MissingResourceException e) {
			// no text, an empty string is returned
		}
		
		return value;
	}

	/**
	 * Retrieves the short message text associated with the message id contained in this <code>KQV</code> object,
	 * using the specified <code>Locale</code> object.
	 * 
	 * @param messageId A <code>String</code> containing the message id for which you want short message text
	 * @param locale The <code>Locale</code> object that will be used to retrieve the message text
	 * 
	 * @return The short message text associated with this message id
	 */
	public String getShortMessageText(String messageId, Locale locale) {
		String value = "";
		try {
			value = (ResourceBundle.getBundle("com/obbenor/cx/sdk/msg",locale)).getString(messageId + "_S");
		} catch (MissingResourceException e) {
			// no text, an empty string is returned
		}
		
		return value;
	}


	/**
	 * Returns the user source ID associated with this <code>CxStatistics</code> object.
	 * 
	 * @return user source ID
	*/
	public String getSrc() {
		
		return getKeyValue("SRC");
		          									
	}

	/**
	 * Returns the trace reason code (TRC) associated with this <code>CxStatistics</code> object.
	 * 
	 * @return trace reason code
	 */
	public String getTrc() {
		
		return getKeyValue("TRC");
		          								
	}




	private int getCount() {
		String valueString = this.kqvstr;

		int cnt = 0;
		int startIndex = 0;
		int i = 0;
		while (true) {
			// Every comma counts as a separator, with no escaping, so a value that contains a
			// comma is split into extra items.
			i = valueString.indexOf(',', startIndex);

			// no more commas found
			if (-1 == i) {
				break;
			} else {
				cnt++;
				startIndex = i + 1;
			}
		}

		// adjust by 1 for number of keys
		// this is number of kq value pairs in this instance
		cnt++;
		// The count is commas plus one: "EVT=A,MID=X" gives 2, an empty string gives 1, and a
		// trailing comma adds an empty last item.
		return cnt;
	}


	/* 
	 * extract date object from CONNECT:Express kqv date string
	 */
	private Date extractDateFromCxString(String dateFromKQV) {
		Date d = null;
		// A new formatter is built per call because SimpleDateFormat is not safe to share between
		// threads. The pattern has no separator between day and hour, and times are read as GMT.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		// This placeholder is returned for null, empty, year "0000" or unparseable input. If even
		// the placeholder fails to parse, null is returned.
		String defaultDate = new String("0000/01/0100:00:00");    
		if (dateFromKQV == null) {
			try {
				d = df.parse(defaultDate);
			} catch (ParseException pe) {
			}
			return d;
		}

		if (dateFromKQV.length() == 0) {
			try {
				d = df.parse(defaultDate);
			} catch (ParseException pe) {
			}
			return d;
		}

		// Year "0000" is mapped to the placeholder directly instead of being handed to the parser.
		if ((dateFromKQV.substring(0, 4)).equals("0000")) {
			try {
				d = df.parse(defaultDate);
			} catch (ParseException pe) {
			}
			return d;
		}

		try {
			// DateFormat.parse reads from the start of the string and ignores anything after a
			// valid date.
			d = df.parse(dateFromKQV);
			return d;
		} catch (ParseException pe) {
		}

		// unparsable date, fall back to the default date
		try {
			d = df.parse(defaultDate);
		} catch (ParseException pe) {
		}
		return d;
	}

	static String copyright() {
		return ("\n\n" +
			"Licensed Materials - Property of Example Vendor.\n" +
			"Example Vendor Sterling Connect:Express Java Application Interface - Version 14. " +
			"" +
			"(C) Copyright Example Vendor 2008, 2011. " +
			"All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"
		);
	}
}

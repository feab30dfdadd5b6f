package com.obbenor.cx.sdk;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

//=====================================================================
// CxServerConfig
//=====================================================================
/**The CxServerConfig class provides access methods to return the server
 * configuration data, given as "<i>key</i>=<i>value</i>," pairs.
 *
 */
public class CxServerConfig
{
//---------------------------------------------------------------------
//  Data Members
//---------------------------------------------------------------------
private String kqvstr = ""; // the key-value pairs string

//---------------------------------------------------------------------
// CxServerConfig
//---------------------------------------------------------------------
//	Constructor
//---------------------------------------------------------------------
/**Creates a CxServerConfig object.
 * @param kqvstr1 string containing information about the server configuration
 *                as per "<i>key</i>=<i>value</i>," pairs.
 */
public CxServerConfig( String kqvstr1) {
	// Stored as given. With null, every getter that parses the text throws NullPointerException
	// from getCount; only toString returns it.
	kqvstr = kqvstr1;
}

//---------------------------------------------------------------------
// toString
//---------------------------------------------------------------------
/**Retrieves the server configuration data, or a null string.
 * @return the data.
 */
public String toString()
{
	// Returns the raw key=value text unchanged.
	return ( kqvstr);
}


//---------------------------------------------------------------------
// getAliasName
//---------------------------------------------------------------------
/**Retrieves the Alias Name assigned to the DPC instance.  The
 * return value has the format:
 * For example, <b>SRDC</b>.
 *
 * @return the string containing the Alias Name assigned to the DPC instance.
 */
public String getAliasName() {
  // Like the other text getters, this returns "" when the key is absent or when the search stops
  // at a pair without '='.
  return (getKeyValue("ALIA"));
} // end getAliasName

//---------------------------------------------------------------------
// getApiAddress
//---------------------------------------------------------------------
/**Retrieves the API Listening Address.  The
 * return value has the format:
 * For example, <b>0.0.0.0</b>.
 *
 * @return the string containing the API listening address that the DPC
 *         instance is listening on.
 */
public String getApiAddress() {
  return (getKeyValue("APIA"));
} // end getApiAddress

//---------------------------------------------------------------------
// getApiPort
//---------------------------------------------------------------------
/**Retrieves the API Listening Port.  The
 * return value has the format:
 * For example, <b>3608</b>.
 *
 * @return the API listening port that the DPC instance is listening on.
 */
public int getApiPort()
{
	// An empty value means absent. A value that does not parse after trimming also gives 0, so 0
	// does not tell a missing port from a bad one. " 3608 " parses as 3608.
	String strApiPort = getKeyValue("APIP");
	if (strApiPort.length() == 0)
	{
		return 0;
	}
    else
    {
		int apiPort = 0;
		try
		{
			apiPort = Integer.parseInt(strApiPort.trim());
		}
		catch (NumberFormatException e)
		{
			;
		}
		return apiPort;
    }
} // end getApiPort



//---------------------------------------------------------------------
// getDpcpsw
//---------------------------------------------------------------------
/**Retrieves the Server Password.
 * The return value has the format:
 * For example, <b>secret</b>.
 *
 * @return the string containing the Server Password.
 */
public String getDpcpsw() {
  return (getKeyValue("SPSW"));
} // end getDpcpsw

//---------------------------------------------------------------------
// getDpcsid
//---------------------------------------------------------------------
/**Retrieves the DPC Server ID.  The
 * DPC ID is a user-defined name used to locate the server for
 *  connecting to the server.
 * The return value has the format:
 * For example, <b>CX-GPMF</b>.
 *
 * @return the string containing the DPC Server ID.
 */
public String getDpcsid() {
  return (getKeyValue("DPCI"));
} // end getDpcsid



//---------------------------------------------------------------------
// getFtpDefaultFile
//---------------------------------------------------------------------
/**Retrive the FTP Default File Name.  The
 * return value has the format:
 * For example, <b>file</b>.
 *
 * @return the string containing the FTP default file name used
 *         for manual send and receive operations.
 */
public String getFtpDefaultFile()
{
  return (getKeyValue("FTDF"));
} // end getFtpDefaultFile

//---------------------------------------------------------------------
// getFtpListenAddress
//---------------------------------------------------------------------
/**Retrive the FTP Listening Address.  The
 * return value has the format:
 * For example, <b>0.0.0.0</b>.
 *
 * @return the string containing the FTP Listening address that the FTP
 * server is listening on.
 */
public String getFtpListenAddress() {
  return (getKeyValue("FTLA"));
} // end getFtpListenAddress


//---------------------------------------------------------------------
// getFtpListenPort
//---------------------------------------------------------------------
/**Retrieves the FTP Listening Port.  The
 * return value has the format:
 * For example, <b>2121</b>.
 *
 * @return the FTP listening port that the FTP server is listening on.
 */
public int getFtpListenPort()
{
	// Same rules as getApiPort: absent or unparsable gives 0.
	String strFtpPort = getKeyValue("FTLP");
	if (strFtpPort.length() == 0)
	{
		return 0;
	}
	else
	{

		int ftpPort = 0;
		try
		{
			ftpPort = Integer.parseInt(strFtpPort.trim());
		}
		catch (NumberFormatException e)
		{
			;
		}
		return ftpPort;
	}
} // end getFtpListenPort



/**Return the label that describes the specified key, which is passed
 * to the method.  If no label is found, the key itself is returned.
 * @param key  string containing the requested server configuration key.
 * @return  a string containing the descriptor or label for the specified
 *		key.
 *
 */
public String getKeyLabel( String key)
{
	String label = null;
	try {
		// getBundle also throws MissingResourceException when the bundle itself is missing, so
		// that case falls back to the key too.
		label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(key);
	} catch(MissingResourceException mre) {
		label = key;
	}
	return (label);
} // end getKeyLabel


/**Return the label that describes the specified key, which is passed
 * to the method.  If no label is found, the key itself is returned.
 * @param key  string containing the requested server configuration key.
 * @param loc  specified the Locale object used to get the label
 * @return  a string containing the descriptor or label for the specified
 *		key.
 *
 */
public String getKeyLabel( String key, Locale loc)
{
	String label = null;
	try {
		// Same fallback; loc selects the bundle variant.
		label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI", loc).getString(key);
	} catch(MissingResourceException mre) {
		label = key;
	}
	return (label);
} // end getKeyLabel


/**
 * Returns an array of strings containing the keys found in the
 * server configuration data.
 * @return a string array containing the server configuration keywords.
 *
 */
public String[] getKeys()
{
	// Walks the comma-separated entries left to right. An entry without '=' is returned whole as
	// its key, so "A=1,B,C=3" gives {"A","B","C"}. Empty text gives one empty key, since getCount
	// never returns less than 1.
	String keyArray[];
	String work1;
	String work2;
	int count = 0;			// count of key-value pairs
	int sepindex = 0;		// index of an '=' separator, or -1 (not present)
	int commaIndex = 0;		// index of a ',' separator, or -1 (not present)

	count = getCount( );
	keyArray = new String[count];
	work1 = kqvstr;

	for( int i=0 ; i< count ; i++) {

		commaIndex = work1.indexOf(',');

		if ( commaIndex != -1) {
			work2 = work1.substring( 0, commaIndex);
			sepindex = work2.indexOf('=');
			if ( sepindex == -1) {
				/* No value in the data found */
				keyArray[i] = work2;	// pick up key
			} else {
				keyArray[i] =  work2.substring( 0, sepindex);
			}

			// Drops this entry and its comma so the next indexOf(',') finds the following entry.
			work1 = work1.substring(commaIndex + 1);
			continue;
		} else {
			// No comma after the key-value pair
			sepindex = work1.indexOf('=');
			if ( sepindex == -1) {
				/* No value in the data found */
				keyArray[i] = work1;	// pick up key
			} else {
				keyArray[i] =  work1.substring( 0, sepindex);
			}
			// No comma left means this is the last entry. The count also ends the loop here.
			break;
		}
	}
	return (keyArray);
} // end getKeys


//---------------------------------------------------------------------
// getKeyValue
//---------------------------------------------------------------------
/**
 * Returns the value of the key passed to the method, or a null string
 * if the key isn't found.
 * @param keyname the key whose value is required
 * @return returns the value of the key passed or a null string
 */
public String getKeyValue(String keyname)
{
	// Returns the value of the first entry whose key equals keyname exactly: case-sensitive, with
	// no trimming. A later duplicate is never reached. Example: "ALIA=SRDC,APIP=3608" with "APIP"
	// skips "ALIA", leaves "APIP=3608", and returns "3608".
	int count = 0;					// count of key-value pairs
	int sepindex = 0;				// index of an '=' separator, or -1 (not present)
	int commaIndex = 0;				// index of a ',' separator, or -1 (not present)
	String work1;
	String work2;
	String value="";				// returning a null string

	// Iterate thru keys looking for requested value
	count = getCount( );
	work1 = kqvstr;
	for( int i=0 ; i< count ; i++)
	{
		commaIndex = work1.indexOf(',');
		if ( commaIndex != -1)
		{
			work2 = work1.substring( 0, commaIndex);
			sepindex = work2.indexOf('=');
			if ( sepindex == -1)
			{
				/*
				*	Some parsing problem
				*/
				value="";
				// An entry without '=' ends the search with "", so keys after it are not reached
				// by this method.
				break;
			} else
			{
				/*
				*	Get the key and see if matches passed one
				*/
				work2 = work1.substring( 0, sepindex);
				if ( work2.equals(keyname))
				{
					/*
					*	Now get the value
					*/
					value = work1.substring( sepindex+1, commaIndex);
					break;
				}
				// Reset so that a miss on the final entry still returns "".
				value = "";
				work1 = work1.substring(commaIndex + 1);
				continue;
			}

		} else
		{
			/*
			*	No comma, last key
			*/
			sepindex = work1.indexOf('=');
			if ( sepindex == -1)
			{
				/*
				*	Some parsing problem
				*/
				value="";
				break;
			} else
			{
				/*
				*	Last key, get value
				*/
				work2 = work1.substring( 0, sepindex);
				if ( work2.equals(keyname))
				{
					/*
					*	Now get the value
					*/
					value = work1.substring( sepindex+1);
					break;
				}
				value = "";
			}
			// The last entry ends the loop whether or not it matched.
			break;
		}
	}
	return value;
}


//---------------------------------------------------------------------
// getKeyValuePairs
//---------------------------------------------------------------------
/**Returns a two dimensional array containing the configuration keyword
 * with with the keyword value in the second dimension.
 * @return a two dimension array containing the keyword and keyword
 * value whose dimensions are:
 *<li>[keyword count] = number of key-value conbinations
 *<li>[0] : first index of dimension is keyword
 *<li>[1] : second index of dimension is keyword value
 */
public String[][] getKeyValuePairs()
{
	// Builds one row per comma-separated entry, in text order. An entry without '=' gives its
	// whole text as the key and "" as the value, so "A=1,B" gives {{"A","1"},{"B",""}}.
	String values[][] = (String[][])null;
	String work1;
	String work2;
	int count = 0;					// count of key-value pairs
	int sepindex = 0;				// index of an '=' separator, or -1 (not present)
	int commaIndex = 0;				// index of a ',' separator, or -1 (not present)

	count = getCount( );
	values = new String[count][2];
	work1 = kqvstr;

	for( int i=0 ; i< count ; i++)
	{

		commaIndex = work1.indexOf(',');
		if ( commaIndex != -1)
		{

			work2 = work1.substring( 0, commaIndex);
			sepindex = work2.indexOf('=');
			if ( sepindex == -1)
			{
				/*
				*	No value in the data found
				*/
				values[i][0] = work2;	// pick up key
				values[i][1] = "";		// return null string for value
			} else
			{
				/*
				*	Get the key name and value of the key
				*/
				values[i][0] = work2.substring( 0, sepindex);
				// The same prefix reasoning as in getKeyValue lets sepindex index work1.
				values[i][1] = work1.substring(sepindex + 1, commaIndex);
			}

			work1 = work1.substring(commaIndex + 1);
			continue;
		} else
		{
			/*
			*	No comma after the key-value pair
			*/
			sepindex = work1.indexOf('=');
			if ( sepindex == -1)
			{
				/*
				*	No value in the data found
				*/
				values[i][0] = work1;	// pick up key
				values[i][1] = "";		// return null string for value

			} else
			{
				/*
				*	Get the key name and value of the key
				*/
				values[i][0] = work1.substring( 0, sepindex);
				values[i][1] = work1.substring(sepindex + 1);
			}
			break;
		}
	}
	return (values);
} // end getKeyValuePairs


//---------------------------------------------------------------------
// getLabelValuePairs
//---------------------------------------------------------------------
/**Returns a two dimensional array containing the configuration keyword
 * label with with the keyword value in the second dimension.
 * @return a two dimension array containing the keyword and keyword
 * value whose dimensions are:
 *<li>[keyword count] = number of key-value conbinations
 *<li>[0] : first index of dimension is keyword label
 *<li>[1] : second index of dimension is keyword value
 */
public String[][] getLabelValuePairs()
{
	// Works like getKeyValuePairs, but column 0 holds the bundle label for each key. When no label
	// or bundle is found, the key itself is used.
	String values[][] = (String[][])null;
	String work1;
	String work2;
	String label = "";
	int count = 0;						// count of key-value pairs
	int sepindex = 0;					// index of an '=' separator, or -1 (not present)
    int commaIndex = 0;					// index of a ',' separator, or -1 (not present)

    count = getCount( );
    values = new String[count][2];
	work1 = kqvstr;

	for( int i=0 ; i< count ; i++) {

    	commaIndex = work1.indexOf(',');
    	if ( commaIndex != -1) {
    		work2 = work1.substring( 0, commaIndex);
    		sepindex = work2.indexOf('=');
    		if ( sepindex == -1) {
    			/*
    			*	No value in the data found
    			*/
    			try {
    				label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(work2);
    			} catch(MissingResourceException mre) {
    				label = work2;
    			}
    			values[i][0] = label;	// pick up key
    			values[i][1] = "";		// return null string for value
    		} else {
    			/*
    			*	Get the key name and value of the key
    			*/
    			work2 = work2.substring( 0, sepindex);
    			// work2 has been cut down to the key before the lookup. The value is still sliced
    			// from work1 using the same sepindex.
    			try {
    				label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(work2);
    			} catch(MissingResourceException mre) {
    				label = work2;
    			}
    			values[i][0] = label;	// pick up key's label
    			values[i][1] = work1.substring(sepindex + 1, commaIndex);
    		}

    		work1 = work1.substring(commaIndex + 1);
    		continue;
    	} else {
    		/*
    		*	No comma after the key-value pair
    		*/
    		sepindex = work1.indexOf('=');
    		if ( sepindex == -1) {
    			/*
    			*	No value in the data found
    			*/
    			try {
    				label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(work1);
    			} catch(MissingResourceException mre) {
    				label = work1;
    			}
    			values[i][0] = label;	// pick up key's label
    			values[i][1] = "";		// return null string for value
    		} else {
    			/*
    			*	Get the key name and value of the key
    			*/
    			work2 = work1.substring( 0, sepindex);
    			try {
    				label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString(work2);
    			} catch(MissingResourceException mre) {
    				label = work2;
    			}
    			values[i][0] = label;
       			values[i][1] = work1.substring(sepindex + 1);
    		}
    		break;
    	}
    }
    return (values);
} // end getLabelValuePairs

//---------------------------------------------------------------------
// getLabelValuePairs
//---------------------------------------------------------------------
/**Returns a two dimensional array containing the configuration keyword
 * label with with the keyword value in the second dimension.
 * @param loc  specified the Locale object used to get the label
 * @return a two dimension array containing the keyword and keyword
 * value whose dimensions are:
 *<li>[keyword count] = number of key-value conbinations
 *<li>[0] : first index of dimension is keyword label
 *<li>[1] : second index of dimension is keyword value
 */
public String[][] getLabelValuePairs( Locale loc)
{
	// Works like the no-locale version, with labels taken from the bundle variant for loc.
	String values[][] = (String[][])null;
	String work1;
	String work2;
	String label = "";
	int count = 0;					// count of key-value pairs
	int sepindex = 0;				// index of an '=' separator, or -1 (not present)
    int commaIndex = 0;				// index of a ',' separator, or -1 (not present)

    count = getCount( );
    values = new String[count][2];
	work1 = kqvstr;

	for( int i=0 ; i< count ; i++) {

    	commaIndex = work1.indexOf(',');
    	if ( commaIndex != -1) {
    		work2 = work1.substring( 0, commaIndex);
    		sepindex = work2.indexOf('=');
    		if ( sepindex == -1) {
    			/*
    			*	No value in the data found
    			*/
     			try {
    				label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI", loc).getString(work2);
    			} catch(MissingResourceException mre) {
    				label = work2;
    			}
    		   	values[i][0] = label;	// pick up key
    			values[i][1] = "";		// return null string for value
    		} else {
    			/*
    			*	Get the key name and value of the key
    			*/
    			work2 = work2.substring( 0, sepindex);
     			try {
    				label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI", loc).getString(work2);
    			} catch(MissingResourceException mre) {
    				label = work2;
    			}
    			values[i][0] = label;	// pick up key
    			values[i][1] = work1.substring(sepindex + 1, commaIndex);
    		}

    		work1 = work1.substring(commaIndex + 1);
    		continue;
    	} else {
    		/*
    		*	No comma after the key-value pair
    		*/
    		sepindex = work1.indexOf('=');
    		if ( sepindex == -1) {
    			/*
    			*	No value in the data found
    			*/
    			try {
    				label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI", loc).getString(work1);
    			} catch(MissingResourceException mre) {
    				label = work1;
    			}
    			values[i][0] = label;	// pick up key
    			values[i][1] = "";		// return null string for value
    		} else {
    			/*
    			*	Get the key name and value of the key
    			*/
    			work2 = work1.substring( 0, sepindex);
     			try {
    				label = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI", loc).getString(work2);
    			} catch(MissingResourceException mre) {
    				label = work2;
    			}
    			values[i][0] = label;	// pick up key
    			values[i][1] = work1.substring(sepindex + 1);
    		}
    		break;
    	}
    }
    return (values);
} // end getLabelValuePairs



//---------------------------------------------------------------------
// getLogSize
//---------------------------------------------------------------------
/**Retrieves the size of the log.  The
 * return value has the format:
 * For example, <b>32000</b>.
 *
 * @return the size of the log.
 */
public int getLogSize()
{
	// Absent or unparsable gives 0, as for the ports.
	String strLogSize = getKeyValue("LOGS");
	if (strLogSize.length() == 0)
	{
		return 0;
	}
	else
	{

		int logSize = 0;
		try
		{
			logSize = Integer.parseInt(strLogSize.trim());
		}
		catch (NumberFormatException e)
		{
			;
		}
		return logSize;
	}
} // end getLogSize


//---------------------------------------------------------------------
// getMaxTransfer
//---------------------------------------------------------------------
/**Retrieves the number of transfers allowed for standard parallel transfers.
 * The
 * return value has the format:
 * For example, <b>10</b>.
 *
 * @return the number of transfers allowed for standard parallel transfers.
 */
public int getMaxTransfer()
{
	// Absent or unparsable gives 0.
	String strMaxTransfer = getKeyValue("TRFM");
	if (strMaxTransfer.length() == 0)
	{
		return 0;
	}
    else
    {
		int maxTransfer = 0;
		try {
			maxTransfer = Integer.parseInt(strMaxTransfer.trim());
		} catch (NumberFormatException e) {
			;
		}
		return maxTransfer;
    }
} // end getMaxTransfer


//---------------------------------------------------------------------
// getProductInfo
//---------------------------------------------------------------------
/**Retrieves the product information, with trailing spaces and null
 * characters removed.
 *
 * @return the string containing product information.
 */
public String getProductInfo()
{
	// stripNullAndSpacesAtEnd turns an absent value into a single space, so this never returns an
	// empty string.
	return ( stripNullAndSpacesAtEnd(getKeyValue("PROD")));
} // end getProductInfo

//---------------------------------------------------------------------
// getRunType
//---------------------------------------------------------------------
/**Retrieves the run type of the server entity, or ' ' if not present.
 *
 * @return the character representing the server entity's run type.
 */
public char getRunType()
{
	String strRunType;
	strRunType = getKeyValue("RUTY");
	// Only the first character is returned, and ' ' when the key is absent.
	if (strRunType.length() == 0)
	{
		return (' ');
	}
    else
    {
		return ( strRunType.charAt(0));
    }
} // end getRunType


//---------------------------------------------------------------------
// getSessionTimer
//---------------------------------------------------------------------
/**Retrieves the value of the session timer.  The
 * return value has the format:
 * For example, <b>0</b>.
 *
 * @return the value of the session timer.
 */
public int getSessionTimer()
{
	String strSessionTimer = getKeyValue("STEV");
	if (strSessionTimer.length() == 0)
	{
		return 0;
	}
	else
	{

		int sessionTimer = 0;
		try
		{
			// Absent or unparsable gives 0.
			sessionTimer = Integer.parseInt(strSessionTimer.trim());
		}
		catch (NumberFormatException e)
		{
			;
		}
		return sessionTimer;
	}
} // end getSessionTimer


//---------------------------------------------------------------------
// getSystemInfo
//---------------------------------------------------------------------
/**Retrive the System Information.
 *
 * @return the string containing the system information.
 */
public String getSystemInfo() {
  return (getKeyValue("SINF"));
} // end getSystemInfo


//---------------------------------------------------------------------
// getTcpipListenAddress
//---------------------------------------------------------------------
/**Retrive the TCP/IP Listening Address.  The
 * return value has the format:
 * For example, <b>0.0.0.0</b>.
 *
 * @return the string containing the TCP/IP listening address that
 *		   the DPC instance is listening on.
 */
public String getTcpipListenAddress() {
  return (getKeyValue("TPLA"));
} // end getTcpipListenAddress

//---------------------------------------------------------------------
// getTcpipListenPort
//---------------------------------------------------------------------
/**Retrieves the TCP/IP Listening Port.  The
 * return value has the format:
 * For example, <b>53</b>.
 *
 * @return the TCP/IP listening port that the DPC instance
 *         is listening on.
 */
public int getTcpipListenPort()
{
	String strTcpipPort = getKeyValue("TPPT");
	if (strTcpipPort.length() == 0)
	{
		return 0;
	}
    else
    {
		int tcpipPort = 0;
		try
		{
			tcpipPort = Integer.parseInt(strTcpipPort.trim());
		}
		catch (NumberFormatException e)
		{
			;
		}
		return tcpipPort;
    }
} // end getTcpipListenPort


//---------------------------------------------------------------------
// getTransferTimer
//---------------------------------------------------------------------
/**Retrieves the value of the transfer time-out.  The
 * return value has the format:
 * For example, <b>0</b>.
 *
 * @return the value of the transfer time-out.
 */
public int getTransferTimer()
{
	String strXferTimer = getKeyValue("TTEV");
	if (strXferTimer.length() == 0)
	{
		return 0;
	}
	else
	{

		int xferTimer = 0;
		try
		{
			xferTimer = Integer.parseInt(strXferTimer.trim());
		}
		catch (NumberFormatException e)
		{
			;
		}
		return xferTimer;
	}
} // end getTransferTimer





//---------------------------------------------------------------------
// getX25LocalAddress
//---------------------------------------------------------------------
/**Retrive the X25 Local Address.  The
 * return value has the format:
 * For example, <b>ADDR</b>.
 *
 * @return the string containing the X25 Local address that the X25
 * server is listening on.
 */
public String getX25LocalAddress()
{
  return (getKeyValue("X25L"));
} // end getX25LocalAddress

//---------------------------------------------------------------------
// getX25LocalPort
//---------------------------------------------------------------------
/**Retrive the X25 Local Port.  The
 * return value has the format:
 * For example, <b>PORT</b>.
 *
 * @return the string containing the X25 Local Port in use.
 */
public String getX25LocalPort()
{
  // Returned as text and not parsed, unlike the other ports.
  return (getKeyValue("X25P"));
} // end getX25LocalPort



//---------------------------------------------------------------------
// isBuildDatabaseUsed
//---------------------------------------------------------------------
/**Checks whether database build is used or not.
 *
 * @return true - the database build is used
 *         false - the database build is not used or there is no information about its usage in the returned server configuration data
 */
public boolean isBuildDatabaseUsed()
{
	// Only a leading '1' counts as true: "1" and "10" give true, while "0", "Y" or absent give
	// false. The other is*Used methods follow the same rule.
	String strBldoUsage = getKeyValue("BLDO");
	if (strBldoUsage.length() == 0)
	{
		return (false);
	}
    else
    {
    	char bldoUsage = strBldoUsage.charAt(0);
		if (bldoUsage == '1')
		{
			return true;
		}
		else
		{
			return (false);
		}
    }
} // end isBuildDatabaseUsed



//---------------------------------------------------------------------
// isFtpListAllUsed
//---------------------------------------------------------------------
/**Checks whether FTP List All is used or not.
 *
 * @return true - FTP List All is used
 *         false - FTP List All is not used or there is no information about its usage in the returned server configuration data
 */
public boolean isFtpListAllUsed()
{
	String strFtalUsage = getKeyValue("FTAL");
	if (strFtalUsage.length() == 0)
	{
		return (false);
	}
    else
    {
    	char ftalUsage = strFtalUsage.charAt(0);
		if (ftalUsage == '1')
		{
			return true;
		}
		else
		{
			return (false);
		}
    }
} // end isFtpListAllUsed





//---------------------------------------------------------------------
// isNotificationsUsed
//---------------------------------------------------------------------
/**Checks whether notifications are used or not.
 *
 * @return true - notifications are used.
 *         false - notifications are not used or there is no information
 *         about their usage in the returned server configuration data
 */
public boolean isNotificationsUsed()
{
	String strNotiUsage = getKeyValue("NOTI");
	if (strNotiUsage.length() == 0)
	{
		return (false);
	}
    else
    {
    	char notiUsage = strNotiUsage.charAt(0);
		if (notiUsage == '1')
		{
			return true;
		}
		else
		{
			return (false);
		}
    }
} // end isNotificationsUsed



//---------------------------------------------------------------------
// isStatisticsUsed
//---------------------------------------------------------------------
/**Checks whether statistical information generation is used or not.
 *
 * @return true - statistical information generation is used.
 *         false - statistical information is not required or there is
 *		           no information about its usage in the returned server
 *			       configuration data.
 */
public boolean isStatisticsUsed()
{
	String strIstaUsage = getKeyValue("ISTA");
	if (strIstaUsage.length() == 0)
	{
		return (false);
	}
    else
    {
    	char istaUsage = strIstaUsage.charAt(0);
		if (istaUsage == '1')
		{
			return true;
		}
		else
		{
			return (false);
		}
    }
} // end isStatisticsUsed


//---------------------------------------------------------------------
// isSyslogUsed
//---------------------------------------------------------------------
/**Checks whether system log is used or not.
 *
 * @return true - the system log is used
 *         false - the system log is not used or there is no information about its usage in the returned server configuration data
 */
public boolean isSyslogUsed()
{
	String strSyslogUsage = getKeyValue("LODB");
	if (strSyslogUsage.length() == 0)
	{
		return (false);
	}
    else
    {
    	char syslogUsage = strSyslogUsage.charAt(0);
		if (syslogUsage == '1')
		{
			return true;
		}
		else
		{
			return (false);
		}
    }
} // end isSyslogUsed


//---------------------------------------------------------------------
// isTraceUsed
//---------------------------------------------------------------------
/**Checks whether tracing information is used or not.
 *
 * @return true - tracing is used.
 *         false - tracing is not used or there is no information
 *         about its usage in the returned server configuration data.
 */
public boolean isTraceUsed()
{
	String strTracUsage = getKeyValue("TRAC");
	if (strTracUsage.length() == 0)
	{
		return (false);
	}
    else
    {
    	char tracUsage = strTracUsage.charAt(0);
		if (tracUsage == '1')
		{
			return true;
		}
		else
		{
			return (false);
		}
    }
} // end isTraceUsed



//---------------------------------------------------------------------
// stripNullAndSpacesAtEnd
//---------------------------------------------------------------------
//	Strip off the spaces and null characters at the end of the passed string
//---------------------------------------------------------------------
private String stripNullAndSpacesAtEnd(String workString)
{
	// Empty input gives " ". Input made only of spaces and '\0' is returned unchanged. Otherwise
	// trailing spaces and '\0' are removed, so "V14\0\0  " becomes "V14".
	int lastData = -1;
	int workLen  = workString.length();	// length of string passed

	/*
	*	Validate input
	*/
	if ( workLen == 0)
		return (new String(" "));
	/*
	*	Search string from end towards the front
	*	looking for the last character that is neither a null nor a space
	*/
	for (int i=workLen-1 ; i>= 0 ; i--)
	{
		if ( (workString.charAt(i) != ' ') && (workString.charAt(i) != '\0'))
		{
			lastData = i;		// found it
			break;
		}
	}
	if ( lastData == -1)
	{
		/* String must be all nulls or spaces */
		return (workString);
	}
	/*
	 * must be something to return
	 */
	return (workString.substring( 0, lastData+1));
} // end stripNullAndSpacesAtEnd

//---------------------------------------------------------------------
// getCount
//---------------------------------------------------------------------
// The number keys is determined by counting the number of commas in
// the supplied server configuration data string.  Be sure to add 1 to get
// the number of keys
//---------------------------------------------------------------------
private int getCount( )
{
	// Counts commas and adds one: "A=1,B=2" gives 2, "" gives 1, and "A=1," gives 2 with an empty
	// last entry. A comma inside a value is counted too, which splits that value into an extra
	// entry in every parser.
	int count = 0;					// count of key-value pairs
	int fromIndex = 0;				// the index to start the search from
	int sepindex = 0;				// index of a ',' separator, or -1 (not present)

	fromIndex  = 0;					// initialize, start search from very beginning
	while( true)
	{
		sepindex = kqvstr.indexOf(',', fromIndex);
		if ( sepindex == -1) break;
		count++;
		// Resume after this comma so no comma is counted twice.
		fromIndex = sepindex + 1;
	}
	return (count+1);
} // end getCount

//---------------------------------------------------------------------
// copyright
//---------------------------------------------------------------------
/**
* Accesses the copyright information for this component.
*/
static String copyright()
{
	return "\n\nLicensed Materials - Property of Acme Corp.\nAcme Connect:Express Java Application Interface - Version 14. (C) Copyright Acme Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
}

} // end class CxServerConfig

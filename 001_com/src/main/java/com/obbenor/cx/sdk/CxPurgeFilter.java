package com.obbenor.cx.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

/** The purge filter specifies the job attributes that a job must match in order
for that job to be purged. Each attribute of the job may be wild-carded by the
character '*'. Depending on the server type, the constructor initializes every
attribute of the filter to the wild-card '*', thus matching all entries in the
database. The filter holds 6 attributes: a request number, a file name, a
partner name, a transfer direction (T, R or '*'), a status (a single character)
and a date/time formatted as yyyy/MM/ddHH:mm:ss.*/
public class CxPurgeFilter extends CxComponent {

/**
 * Holds the server's GMT offset in seconds. It stays -1 until setGmtOffset is called, and
 * setDaysToKeep on OS type 1 treats -1 as "not set" and throws.
 */
private int _gmtOffset = -1;
       
// filter component numbers
private static final int NM_requestNumber = 0;
private static final int NM_fileName = 1;
private static final int NM_partnerName = 2;
private static final int NM_transferDirection = 3;
private static final int NM_status = 4;
private static final int NM_notAfter = 5;
/**
 * The NM_ values are row indexes into _offtbl, so the two must keep the same order. NM_crlf is the
 * end-of-line row and is handed to the base class.
 */
private static final int NM_crlf = 6;

/**
 * Rows follow the NM_ indexes. The third entry is the field start and the fourth its length, and
 * each start is the previous start plus its length: 0+8=8, 8+8=16, 16+8=24, 24+1=25, 25+1=26,
 * 26+18=44. The 2-byte terminator then ends the record at 46, inside the 100-byte buffer.
 */
private int[][] _offtbl =
{ {0, 0, 0,  8, 0, 0},    // _filter.requestNumber
  {0, 0, 8,  8, 0, 0},    // _filter.fileName
  {0, 0, 16, 8, 0, 0},    // _filter.partnerName
  {0, 0, 24, 1, 0, 0},    // _filter.transferDirection
  {0, 0, 25, 1, 0, 0},    // _filter.status
  {0, 0, 26, 18, 0, 0},   // _filter.notAfter
  {0, 0, 44, 2, 0, 0}      // termination (end-of-line)
};



public CxPurgeFilter(String seed) throws CxInvalidArgumentException
{
    super(seed);
    
    // one given buffer
    createBuffer(100);
    // The layout and terminator row must reach the base class before any setter below calls
    // setBuffer.
    offtbl = _offtbl;
    nm_crlf = NM_crlf;
    
    // Only OS type 1 gets the match-all defaults. For other types the fields keep whatever
    // createBuffer put there.
    if (iOSType == 1)
    {
    	// construct match-all filter
    	setRequestNumber("*");
    	setPartnerName("*");
    	setFileName("*");
    	setTransferDirection('*');
    	setStatus('*');
    	// Written straight into the date field. "*" is the only one-character value that
    	// setNotAfter(String) also accepts.
    	setBuffer(NM_notAfter, "*");
    }
}

/** Sets the maximum age of a job relative to the 
 * server system time that this filter will match. The GMT offset must have
 * been set with <b>setGmtOffset(int)</b> beforehand.
 * <p>Redundant with <b>setNotAfter(Date)</b>.
 * @param daysToKeep int maximum age of a job that the filter
 * will match.
 * @exception CxInvalidArgumentException Invalid argument (GMT offset not
 * set, or not defined for this OS).  
 *
 */
public void setDaysToKeep(int daysToKeep) throws CxInvalidArgumentException
{	
	// OS type 0 ignores the call, type 1 computes a date, and every other type throws.
	switch (iOSType)
	{
	case 0:
		// nothing to set for this OS
		break;

	case 1:
	{		
		// The date cannot be computed without the server offset.
		if (_gmtOffset == -1)
		{
			String msg = "daysToKeep " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("GMT_offset_has_not_been_set_ ") + daysToKeep;
			throw new CxInvalidArgumentException(msg);
		}
		
		// calculate the date by adding '-daysToKeep' to the current date 
		// converted to GMT time
		Date currentDate = new Date();
		// Worked example: JVM zone UTC+1 (getOffset 3600000 ms), _gmtOffset 7200 and daysToKeep 3
		// give d = now - 3600000 + 7200000 - 259200000. setNotAfter formats in the JVM zone, which
		// adds the 3600000 back, so the string shows the server's UTC+2 clock three days earlier.
		// getOffset includes any daylight saving in effect at that instant. The day count is
		// multiplied as a long, and a negative count moves the date forward.
		long d = currentDate.getTime();
		// local to GMT
		d = d - TimeZone.getDefault().getOffset(d);
		// local time shift
		d += 1000 * _gmtOffset;
		// subtract required delta
		// d is date in millis, 86400000 is milliseconds in a day
		d -= 86400000L * daysToKeep;	
		
		Date resultDate = new Date(d);
		
		// Stored as an 18-character yyyy/MM/ddHH:mm:ss string.
		setNotAfter(resultDate);
		break;
	}
	
	default:
		String msg = "daysToKeep " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + daysToKeep;
		throw new CxInvalidArgumentException(msg);
	}
}


/** Sets the file name that this filter will match.
* @param fileName  file name the filter will match.
* @exception CxInvalidArgumentException Invalid argument.
 */
public void setFileName(String fileName) throws CxInvalidArgumentException
{	
	// Defined only for OS types 1 and 2. Any other type throws.
	switch (iOSType)
	{
	case 1:
	case 2:
		setBuffer(NM_fileName, fileName);
		break;
	
	default:
		String msg = "fileName " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + fileName;
		throw new CxInvalidArgumentException(msg);
	}
}


/** Saves GMT offset
 * @param gmtOffset GMT offset in seconds 
 */
public void setGmtOffset(int gmtOffset) 
{
	_gmtOffset = gmtOffset;
}


/** Sets the date after which the jobs shall match filter. Redundant with
 * <b>setDaysToKeep(int)</b>.
 * @param date  date (java.util.Date). 
 * @exception CxInvalidArgumentException Invalid argument (not defined
 * for this OS).  
 *
 */
public void setNotAfter(Date date) throws CxInvalidArgumentException
{	
	switch (iOSType)
	{
	case 1:
	case 2:
		// The pattern has no separator between day and hour, which gives exactly 18 characters for
		// the 18-byte field. It is formatted in the JVM's default time zone.
		String s = "yyyy/MM/ddHH:mm:ss";
		SimpleDateFormat df = new SimpleDateFormat(s);
		s = df.format(date);
		setBuffer(NM_notAfter, s); 
		break;
	
	default:
		String msg = "notAfter " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + date;
		throw new CxInvalidArgumentException(msg);
	}
}


/** Sets the date after which the jobs shall match filter. Redundant with
 * <b>setDaysToKeep(int)</b>.
 * @param dateStr  pointer to the string containing a date (format 
 * is  (YYYY/MM/DDHH:MM:SS or '*' character). 
 * @exception CxInvalidArgumentException Invalid argument (invalid date
 * string, or not defined for this OS).  
 *
 */
public void setNotAfter(String dateStr) throws CxInvalidArgumentException
{
	switch (iOSType)
	{
	case 1:
	case 2:
		// A one-character value must be the wild-card '*'. Any other length must pass
		// isDateStringValid.
		if (dateStr.length() == 1)
		{		
			char ch = dateStr.charAt(0);
			if (ch != '*')
			{
				String msg = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "dateStr " + dateStr;
				throw new CxInvalidArgumentException(msg);
			}
			else
			{
				setBuffer(NM_notAfter, dateStr); 
			} 
		}	
		else
			if (isDateStringValid(dateStr))
				setBuffer(NM_notAfter, dateStr);
			else
			{
				String msg = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "dateStr " + dateStr;
				throw new CxInvalidArgumentException(msg);
			}		
		break;
		
	default:
		String msg = "notAfter " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + dateStr;
		throw new CxInvalidArgumentException(msg);
	}
}


/** Sets the partner name that this filter will match, case-sensitive.
 * @param partnerName partner name the filter will match, size = 8: character, 
 * format string.  
 * @exception CxInvalidArgumentException Invalid argument.
 *
 */
public void setPartnerName(String partnerName) throws CxInvalidArgumentException
{	
	switch (iOSType)
	{
	case 1:
	case 2:
		setBuffer(NM_partnerName, partnerName);
		break;		
	default:
		String msg = "partnerName " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + partnerName;
		throw new CxInvalidArgumentException(msg);
	}
}


/** Sets the transfer direction that this filter will match, specified by 'T' 
 * 'R' or '*' characters.
 * @param transferDirection transfer direction the filter will match, size = 1: 
 * character, format string.  
 * @exception CxInvalidArgumentException Invalid argument.  
 *
 */
public void setTransferDirection(char transferDirection) throws CxInvalidArgumentException
{	
	switch (iOSType)
	{
	case 1:
	case 2:
		
		char ch = transferDirection;
		
		// Only 'T', 'R' and '*' are accepted.
		if ((ch != '*') && (ch != 'T') && (ch != 'R'))
		{
			String msg = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "transferDirection " + ch;
			throw new CxInvalidArgumentException(msg);
		}
		setBuffer(NM_transferDirection, ch);
		break;
		
	default:
		String msg = "transferDirection " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_")  + transferDirection;
		throw new CxInvalidArgumentException(msg);
	}
}


/** Sets the request number that this filter will match. 
 * @param requestNumber request number the filter will match, 
 * size = 8: character, format string.      
 * @exception CxInvalidArgumentException Invalid argument.  
 */
public void setRequestNumber(String requestNumber) throws CxInvalidArgumentException
{	
	switch (iOSType)
	{
	case 1:
	case 2:
		setBuffer(NM_requestNumber, requestNumber);
		break;
	default:
		String msg = "requestNumber " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + requestNumber;
		throw new CxInvalidArgumentException(msg);
	}
}


/** Sets the status that this filter will match. 
 * @param status status the filter will match, specified by a character.
 *  
 * @exception CxInvalidArgumentException Invalid argument.  
 * 
 */
public void setStatus(char status) throws CxInvalidArgumentException
{	
	// OS type 2 stores any character unchecked. Type 1 accepts only the listed status letters or
	// '*', and every other type throws.
	switch (iOSType)
	{
	case 2:
		setBuffer(NM_status, status);
		break;
	
	case 1:
		//check status validity
		
		char ch = status;
		switch (status)
		{
		case 'C': break;
		case 'X': break;
		case 'E': break;
		case 'J': break;
		case 'O': break;
		case 'K': break;
		case 'H': break;
		case 'D': break;
		case 'A': break;
		case '*': break;
		default: 
			String msg = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "status " + ch;
			throw new CxInvalidArgumentException(msg);		
		}

		setBuffer(NM_status, ch);
		break;
	
	default:
		String msg = "status " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + status;
		throw new CxInvalidArgumentException(msg);
	}
}

/**
* Accesses the copyright information for this component.
*/
static String copyright()
{
	return "\n\nLicensed Materials - Property of Acme Corp.\nAcme Connect:Express Java Application Interface - Version 14. (C) Copyright Acme Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
}

}

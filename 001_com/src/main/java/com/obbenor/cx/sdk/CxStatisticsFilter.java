package com.obbenor.cx.sdk;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

// ****** Class Definition ****** //

/**
* This subclass of <tt>CxComponent</tt> holds a set of
* filter criteria for statistics requests.
*/

public class CxStatisticsFilter extends CxComponent
{

	private static final int NM_minimumDate = 0;
	private static final int NM_maximumDate = 1;
	private static final int NM_requestNumber = 2;
	private static final int NM_interval = 3;
	private static final int NM_crlf = 4;

	/**
	 * Each row holds an offset and a length per layout, chosen by iOSType * 2 and iOSType * 2 + 1.
	 * Layout 0 ends at 62 and layout 1 at 58, because the request number shrinks from 12 to 8;
	 * both fit the 100-character buffer.
	 */
	private int _offtbl[][] = {{  0, 18,  0, 18, 0, 0}, // minimum Date
							   { 18, 18, 18, 18, 0, 0}, // maximum Date
							   { 36, 12, 36,  8, 0, 0}, // request number
							   { 48, 12, 44, 12, 0, 0}, // interval
							   { 60,  2, 56,  2, 0, 0}};// crlf

	// **** Constructor ****

	public CxStatisticsFilter(String version)
	{
		super(version);
		createBuffer(100);
		
		offtbl = _offtbl;
		// Equals NM_crlf, the index of the crlf row.
		nm_crlf = 4;

		// Each filter field starts with "*", the same marker the setters write for a null date.
		offset = offtbl[NM_minimumDate][iOSType * 2];
		length = offtbl[NM_minimumDate][iOSType * 2 + 1];
		buffer.replace(offset, offset+1, "*"); //$NON-NLS-1$
		
		offset = offtbl[NM_maximumDate][iOSType * 2];
		length = offtbl[NM_maximumDate][iOSType * 2 + 1];
		buffer.replace(offset, offset+1, "*"); //$NON-NLS-1$
		
		offset = offtbl[NM_requestNumber][iOSType * 2];
		length = offtbl[NM_requestNumber][iOSType * 2 + 1];
		buffer.replace(offset, offset+1, "*"); //$NON-NLS-1$
		
		offset = offtbl[NM_interval][iOSType * 2];
		length = offtbl[NM_interval][iOSType * 2 + 1];
		buffer.replace(offset, offset+1, "*"); //$NON-NLS-1$
	}
	
	// *** public methods ***
	/**
	 * Returns the time interval for this statistics filter.
	 * @return The time interval that is currently in this statistics filter,
	 * or 0 if it is not a number.
	 */	
	public int getInterval()
	{
		String s = getStringFromBuffer(NM_interval);
		int i = 0;
		
		try
		{
			// Trimmed because the field is fixed width; "*" or blanks give 0.
			i = Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			// not a number: interval stays 0
		}
		return i;
	}

	/**
	 * Returns the maximum date for this statistics filter.
	 * @return The maximum date currently in this statistics filter.
	 */	
	public String getMaximumDate()
	{
		return getStringFromBuffer(NM_maximumDate);
	}

	/**
	 * Returns the minimum date for this statistics filter.
	 * @return The minimum date currently in this statistics filter.
	 */	
	public String getMinimumDate()
	{
		return getStringFromBuffer(NM_minimumDate);
	}

	/**
	 * Sets the time interval for this statistics filter; 0 leaves it unchanged.
	 */	
	public void setInterval(int newInterval) throws CxInvalidArgumentException
	{
		if (newInterval == 0)
			return;

		// Pads to the 12-character field, so 45 becomes "000000000045".
		setBuffer(NM_interval, new DecimalFormat("000000000000").format((long)newInterval));
	}

	/**
	 * Sets the maximum date for this statistics filter.
	 */				
	public void setMaximumDate(Date newDate) throws CxInvalidArgumentException
	{
		if (newDate == null)
		{
			setBuffer(NM_maximumDate, "*"); //$NON-NLS-1$
		}
		else
		{
			// The pattern has no separator between day and hour, giving 18 characters such as
			// "2011/03/0514:07:09", exactly the date field length. GMT keeps the text independent
			// of the default time zone.
			DateFormat dfm = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
			dfm.setTimeZone(TimeZone.getTimeZone("GMT"));
			setBuffer(NM_maximumDate, dfm.format(newDate));
		}
	}

	/**
	 * Sets the maximum date for this statistics filter.
	 */					
	public void setMaximumDate(String maximumDateStr) throws CxInvalidArgumentException
	{
		// A one-character value must be "*". A null string throws from length().
		if (maximumDateStr.length() == 1)
		{
			if (maximumDateStr.charAt(0) != '*')
			{
				ResourceBundle bundle = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI");
				throw new CxInvalidArgumentException(bundle.getString("Invalid_value_for_") + "maximumDateStr " + maximumDateStr);
			}
			
			setBuffer(NM_maximumDate, maximumDateStr);
		}
		else
		{
			String ustr = getExtendedDateString(maximumDateStr);
			
			// A null result means the string was not an accepted date, so nothing is written.
			if (ustr == null)
			{
				ResourceBundle bundle = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI");
				throw new CxInvalidArgumentException(bundle.getString("Invalid_value_for_") + "maximumDateStr " + maximumDateStr);
			}

			setBuffer(NM_maximumDate, ustr);
		}
	}

	/**
	 * Sets the minimum date for this statistics filter.
	 */							
	public void setMinimumDate(Date newDate) throws CxInvalidArgumentException
	{
		if (newDate == null)
		{
			setBuffer(NM_minimumDate, "*"); //$NON-NLS-1$
		}
		else
		{
			DateFormat dfm = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
			dfm.setTimeZone(TimeZone.getTimeZone("GMT"));
			setBuffer(NM_minimumDate, dfm.format(newDate));
		}
	}

	/**
	 * Sets the minimum date for this statistics filter.
	 */								
	public void setMinimumDate(String minimumDateStr) throws CxInvalidArgumentException
	{
		if (minimumDateStr.length() == 1)
		{
			if (minimumDateStr.charAt(0) != '*')
			{
				ResourceBundle bundle = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI");
				throw new CxInvalidArgumentException(bundle.getString("Invalid_value_for_") + "minimumDateStr " + minimumDateStr);
			}
			
			setBuffer(NM_minimumDate, minimumDateStr);
		}
		else
		{
			String ustr = getExtendedDateString(minimumDateStr);
			
			if (ustr == null)
			{
				ResourceBundle bundle = ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI");
				throw new CxInvalidArgumentException(bundle.getString("Invalid_value_for_") + "minimumDateStr " + minimumDateStr);
			}
			
			setBuffer(NM_minimumDate, ustr);
		}
	}

    /**
     * Sets the client's request number.
     */
    public void setRequestNumber(String requestNumber) throws CxInvalidArgumentException
    {
        setBuffer(NM_requestNumber, requestNumber);
    }
		
    /**
     * Returns the copyright notice for this class.
     */
    static String copyright()
    {
       return "\n\nLicensed Materials - Property of Acme.\nAcme Connect:Express Java Application Interface - Version 14. (C) Copyright Acme Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    }   
}

package com.obbenor.cx.sdk;

import java.util.ResourceBundle;

/**
* <p> This Class provides support for the Windows Etebac3 presentation fields.</p>
* <p> This class provides the following capabilities:</p>
* <ul>
* <li>Methods to read the presentation fields. (Getter Methods)</li>
* <li>Methods to change the presentation fields. (Setter Methods)</li>
* <li>A method to set the fields to default values. (setDefaults Method)</li>
* </ul>
*/

public class CxEtebac3Presentation extends CxComponent
{
	/**
	 * Row indexes into _offtbl.
	 */
	private static final int NM_presentationTableId = 0;
	private static final int NM_translationUsed = 1;
	private static final int NM_translationToEbcdic = 2;
	private static final int NM_translationToAscii = 3;
	private static final int NM_crlf = 4;
	/**
	 * In each row the first value is the previous row's first value plus its second: 0+50=50,
	 * 50+1=51, 51+127=178, 178+127=305.
	 */
	private int _offtbl[][] = { { 0, 50, 0, 0, 0, 0 }, { 50, 1, 0, 0, 0, 0 }, { 51, 127, 0, 0, 0, 0 },
			{ 178, 127, 0, 0, 0, 0 }, { 305, 2, 0, 0, 0, 0 } };

	public CxEtebac3Presentation()
	{
		super("WINDOWS");
		createBuffer(400);
		this.offtbl = _offtbl;
		// NM_crlf (4) names the last row of _offtbl.
		nm_crlf = NM_crlf;
	}

	public CxEtebac3Presentation(String name)
	{
		super("WINDOWS", name);
		this.offtbl = _offtbl;
		nm_crlf = NM_crlf;
	}

	/**
	* Getter method that returns <CODE>String</CODE> data.
	* FieldDescription: Specifies a presentation table.
	* @return String- The presentation table identifier.
	*/

	public String getPresentationTableId()
	{
		return getStringFromBuffer(NM_presentationTableId);
	}

	/**
	* Getter method that returns <CODE>java.lang.String</CODE> data.
	* FieldDescription: Specifies the table used for translation to ASCII.
	* @return String- The table used for translation to ASCII.
	*/

	public String getTranslationToAscii()
	{
		return getStringFromBuffer(NM_translationToAscii);
	}

	/**
	* Getter method that returns <CODE>java.lang.String</CODE> data.
	* FieldDescription: Specifies the table used for translation to EBCDIC.
	* @return String- The table used for translation to EBCDIC.
	*/

	public String getTranslationToEbcdic()
	{
		return getStringFromBuffer(NM_translationToEbcdic);
	}

	/**
	* Getter method that returns <CODE>boolean</CODE> data.
	* FieldDescription: Tells whether translation is used.<BR>
	* Stored values O or Y mean translation is used.<BR>
	* @return boolean- true if translation is used.
	*/

	public boolean isTranslationUsed()
	{
		// Only Y or O counts as used. N, blank or any other character reads as false.
		switch (getCharFromBuffer(NM_translationUsed))
		{
		case 'Y':
		case 'O':
			return true;
		}

		return false;
	}

	/**
	* Setter method to set <CODE>java.lang.String</CODE> data.
	* FieldDescription: Specifies a presentation table. Must not be empty.
	* @param value The presentation table identifier.
	*/

	public void setPresentationTableId(String value) throws CxInvalidArgumentException
	{
		// Only an empty string is rejected. A null value throws NullPointerException here, and a
		// string of spaces passes.
		if (value.length() == 0)
			throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
					.getString("Invalid_value_for_") + "presentationTableId " + value);
		setBuffer(NM_presentationTableId, value);
	}

	/**
	* Setter method to set <CODE>java.lang.String</CODE> data.
	* FieldDescription: Specifies the table used for translation to ASCII.
	* @param value The table used for translation to ASCII.
	*/

	public void setTranslationToAscii(String value) throws CxInvalidArgumentException
	{
		setBuffer(NM_translationToAscii, value);
	}

	/**
	* Setter method to set <CODE>java.lang.String</CODE> data.
	* FieldDescription: Specifies the table used for translation to EBCDIC.
	* @param value The table used for translation to EBCDIC.
	*/

	public void setTranslationToEbcdic(String value) throws CxInvalidArgumentException
	{
		setBuffer(NM_translationToEbcdic, value);
	}

	/**
	* Setter method to set <CODE>boolean</CODE> data.
	* FieldDescription: Tells whether translation is used.<BR>
	* Stored as O when used, N otherwise.<BR>
	* @param used true to use translation.
	*/

	public void setTranslationUsed(boolean used)
	{
		// Always stores O, never Y, although both read back as true.
		int value = used ? (int) 'O' : (int) 'N';
		setBuffer(NM_translationUsed, (char) value);
	}

	/**
	* Method to set default values for this class
	*/

	protected void setDefaults() throws CxServerException
	{
		try
		{
			// Defaults are applied only when iOSType is 0.
			switch (iOSType)
			{
			case 0:
				// Rewrites any stored value other than Y or O as N.
				if (!isTranslationUsed())
					setTranslationUsed(false);
				if (isTranslationUsed())
				{
					// An empty name, or one starting with a space (char 32), gets the default
					// table.
					if (getTranslationToEbcdic().length() == 0)
						setTranslationToEbcdic("TOMNT.ASC");
					else if (getTranslationToEbcdic().charAt(0) == 32)
						setTranslationToEbcdic("TOMNT.ASC");
					if (getTranslationToAscii().length() == 0)
						setTranslationToAscii("TOMNT.EBC");
					else if (getTranslationToAscii().charAt(0) == 32)
						setTranslationToAscii("TOMNT.EBC");
				}
				break;
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	* Method to do final control before sending data to the server
	*/

	protected void finalControl() throws CxServerException
	{
		int error_count = 0;
		StringBuffer errorString = new StringBuffer(256);

		switch (iOSType)
		{
		case 0:
			break;
		}

		if (error_count == 1)
			throw new CxServerException("0001", ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
					.getString("Missing_parameter") + errorString.toString());
	}

	static String copyright()
	{
		return "\n\n"
				+ "Licensed Materials - Property of IBM.\n"
				+ "IBM Sterling Connect:Express Java Application Interface - Version 14. (C) Copyright IBM Corp. 2008, 2011. All Rights Reserved.\n"
				+ "US Government Users Restricted Rights, Use - duplication or\n"
				+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";
	}
}

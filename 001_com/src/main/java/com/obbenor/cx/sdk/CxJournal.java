/*
 * Gives typed read access to one journal record, with each field found through a fixed layout
 * table. Every getter hands one NM_ index to inherited readers, which locate the field through the
 * table the constructor installs in the inherited offtbl. The results come back as raw text,
 * stripped text, dates, parsed ints that fall back to 0, translated code characters, or booleans
 * from a one-character comparison. The constructor has to have set offtbl and nm_crlf before any
 * getter can resolve an index.
 */
package com.obbenor.cx.sdk;

import java.util.Date;

/**
 * Holds no record data of its own: apart from the layout table, every getter delegates the read to
 * CxComponent helpers and passes only a field index.
 */
public class CxJournal extends CxComponent
{
	/**
	 * Each NM_ value is the row position in _offtbl and is the only argument the getters pass to
	 * the inherited readers. Values 0 to 95 run without gaps, so a new field needs both a constant
	 * and a table row at exactly that position.
	 */
	private static final int NM_requestNumber= 0;
	private static final int NM_journalRecordDate= 1;
	private static final int NM_externalRequestNumber= 2;
	private static final int NM_userRequestId= 3;
	private static final int NM_transferIdent= 4;
	private static final int NM_requestor= 5;
	private static final int NM_trc= 6;
	private static final int NM_prc= 7;
	private static final int NM_src= 8;
	private static final int NM_ctreeReturnCode= 9;
	private static final int NM_nrc= 10;
	private static final int NM_tcpipRc= 11;
	private static final int NM_snaRc1= 12;
	private static final int NM_snaRc2= 13;
	private static final int NM_x25Rc= 14;
	private static final int NM_x25Cause= 15;
	private static final int NM_x25Diagnostic= 16;
	private static final int NM_purgedByMonitor= 17;
	private static final int NM_status= 18;
	private static final int NM_typeOfUser= 19;
	private static final int NM_typeOfRequest= 20;
	private static final int NM_transferDirection= 21;
	private static final int NM_priority= 22;
	private static final int NM_typeOfLink= 23;
	private static final int NM_fileName= 24;
	private static final int NM_physicalName= 25;
	private static final int NM_localPhysicalName= 26;
	private static final int NM_remotePhysicalName= 27;
	private static final int NM_fileLabel= 28;
	private static final int NM_transferOrigin= 29;
	private static final int NM_transferDestination= 30;
	private static final int NM_transferSender= 31;
	private static final int NM_transferReceiver= 32;
	private static final int NM_fileOrganization= 33;
	private static final int NM_typeOfFile= 34;
	private static final int NM_typeOfAllocation= 35;
	private static final int NM_typeOfCompression= 36;
	private static final int NM_realCompression= 37;
	private static final int NM_typeOfData= 38;
	private static final int NM_fileRecordLength= 39;
	private static final int NM_fileBytes= 40;
	private static final int NM_networkMessageSize= 41;
	private static final int NM_localName= 42;
	private static final int NM_partnerName= 43;
	private static final int NM_typeOfPartner= 44;
	private static final int NM_protocol= 45;
	private static final int NM_crcOption= 46;
	private static final int NM_synchronizationInterval= 47;
	private static final int NM_synchronizationWindow= 48;
	private static final int NM_tcpipPort= 49;
	private static final int NM_tcpipAddress= 50;
	private static final int NM_tcpipHostName= 51;
	private static final int NM_snaLuName= 52;
	private static final int NM_appcModeName= 53;
	private static final int NM_appcTpName= 54;
	private static final int NM_x25RemoteAddress= 55;
	private static final int NM_x25LocalAddress= 56;
	private static final int NM_x25LocalPort= 57;
	private static final int NM_x25UserDataField= 58;
	private static final int NM_x25Facilities= 59;
	private static final int NM_transferBeginningDate= 60;
	private static final int NM_transferEndDate= 61;
	private static final int NM_retryNumber= 62;
	private static final int NM_fileOpenOption= 63;
	private static final int NM_resynchronizationNumber= 64;
	private static final int NM_networkBytes= 65;
	private static final int NM_fileNumberOfRecords= 66;
	private static final int NM_sendReceiveCount= 67;
	private static final int NM_dateOfExecution= 68;
	private static final int NM_partnerPassword= 69;
	private static final int NM_userDataReceived= 70;
	private static final int NM_userDataSent= 71;
	private static final int NM_originPhysicalName= 72;
	private static final int NM_fileApi= 73;
	private static final int NM_processId= 74;
	private static final int NM_fileAgentUsed= 75;
	private static final int NM_multiArticleUsed= 76;
	private static final int NM_translationTableNumber= 77;	
	private static final int NM_typeOfNotification= 78;
	private static final int NM_ftpOptions= 79;
	private static final int NM_ftpStoreUniqueUsed= 80;
	private static final int NM_spaceAllocationUsed= 81;
	private static final int NM_sessionTimer= 82;
	private static final int NM_transferTimer= 83;
	private static final int NM_maxRetries= 84;
	private static final int NM_sslparmId= 85;
	private static final int NM_xlocalPhysicalNameOvf= 86;
	private static final int NM_xlocalPhysicalName= 87;
	private static final int NM_sslReturnCode= 88;
	private static final int NM_sslUsed= 89;
	private static final int NM_forwarded= 90;
	private static final int NM_acknowledgedRequestNUmber= 91;
	private static final int NM_sslControlDnProfile= 92;
	private static final int NM_sslClientAuthentication= 93;
	private static final int NM_routingCommandName= 94;
	private static final int NM_ftpExtensionProfile= 95;
	/**
	 * Skips from 95 to 97, so table row 96 has no named constant here. This value is handed to the
	 * superclass through nm_crlf in the constructor and is not read by any getter.
	 */
	private static final int NM_crlf= 97;

	/**
	 * 98 rows of six ints, where the row position is the NM_ value: row 0 belongs to
	 * NM_requestNumber and row 97, the last, to NM_crlf. Inserting or removing a row shifts every
	 * later field onto the wrong row. The last two columns are zero in every row.
	 */
	private int [][] _offtbl= {
			{0, 12, 0, 8, 0, 0 },
			{12, 18, 0, 0, 0, 0 },
			{30, 8, 1476, 8, 0, 0 },
			{38, 16, 0, 0, 0, 0 },
			{54, 6, 8, 6, 0, 0 },
			{60, 8, 14, 8, 0, 0 },
			{68, 4, 22, 4, 0, 0 },
			{72, 4, 26, 4, 0, 0 },
			{76, 8, 30, 8, 0, 0 },
			{84, 4, 0, 0, 0, 0 },
			{88, 4, 38, 4, 0, 0 },
			{92, 4, 42, 4, 0, 0 },
			{96, 4, 0, 0, 0, 0 },
			{100, 8, 0, 0, 0, 0 },
			{108, 4, 46, 4, 0, 0 },
			{112, 2, 50, 2, 0, 0 },
			{114, 2, 52, 2, 0, 0 },
			{116, 1, 0, 0, 0, 0 },
			{117, 1, 54, 1, 0, 0 },
			{118, 1, 55, 1, 0, 0 },
			{119, 1, 56, 1, 0, 0 },
			{120, 1, 57, 1, 0, 0 },
			{121, 1, 58, 1, 0, 0 },
			{122, 1, 59, 1, 0, 0 },
			{123, 8, 60, 8, 0, 0 },
			{131, 127, 68, 128, 0, 0 },
			{258, 44, 196, 44, 0, 0 },
			{302, 44, 240, 44, 0, 0 },
			{346, 80, 284, 80, 0, 0 },
			{454, 8, 364, 8, 0, 0 },
			{462, 8, 372, 8, 0, 0 },
			{1470, 24, 380, 24, 0, 0 },
			{1494, 24, 404, 24, 0, 0 },
			{486, 1, 428, 1, 0, 0 },
			{487, 2, 429, 2, 0, 0 },
			{489, 1, 0, 0, 0, 0 },
			{490, 1, 431, 1, 0, 0 },
			{491, 1, 0, 0, 0, 0 },
			{492, 1, 432, 1, 0, 0 },
			{493, 5, 433, 5, 0, 0 },
			{498, 12, 0, 0, 0, 0 },
			{510, 4, 438, 5, 0, 0 },
			{514, 8, 443, 8, 0, 0 },
			{522, 8, 451, 8, 0, 0 },
			{530, 1, 459, 1, 0, 0 },
			{531, 1, 460, 1, 0, 0 },
			{532, 1, 461, 1, 0, 0 },
			{533, 2, 0, 0, 0, 0 },
			{535, 2, 0, 0, 0, 0 },
			{537, 5, 462, 5, 0, 0 },
			{542, 45, 467, 45, 0, 0 },
			{587, 127, 512, 128, 0, 0 },
			{714, 8, 0, 0, 0, 0 },
			{722, 8, 0, 0, 0, 0 },
			{730, 64, 0, 0, 0, 0 },
			{794, 15, 640, 15, 0, 0 },
			{809, 15, 655, 15, 0, 0 },
			{824, 2, 670, 1, 0, 0 },
			{826, 8, 671, 8, 0, 0 },
			{834, 32, 679, 32, 0, 0 },
			{866, 18, 712, 18, 0, 0 },
			{884, 18, 730, 18, 0, 0 },
			{902, 2, 748, 2, 0, 0 },
			{904, 1, 750, 1, 0, 0 },
			{905, 3, 0, 0, 0, 0 },
			{908, 12, 751, 12, 0, 0 },
			{920, 12, 763, 12, 0, 0 },
			{932, 12, 0, 0, 0, 0 },
			{944, 18, 775, 18, 0, 0 },
			{0, 0, 793, 8, 0, 0 },
			{1216, 254, 801, 254, 0, 0 },
			{962, 254, 1055, 254, 0, 0 },
			{0, 0, 1309, 44, 0, 0 },
			{0, 0, 1353, 88, 0, 0 },
			{0, 0, 1441, 12, 0, 0 },
			{0, 0, 1453, 1, 0, 0 },
			{0, 0, 1454, 1, 0, 0 },
			{0, 0, 1455, 1, 0, 0 },
			{0, 0, 1456, 1, 0, 0 },
			{0, 0, 1457, 3, 0, 0 },
			{0, 0, 1460, 1, 0, 0 },
			{0, 0, 1461, 1, 0, 0 },
			{0, 0, 1462, 2, 0, 0 },
			{0, 0, 1464, 2, 0, 0 },
			{0, 0, 1466, 2, 0, 0 },
			{0, 0, 1468, 8, 0, 0 },
			{0, 0, 1484, 1, 0, 0 },
			{0, 0, 1485, 512, 0, 0 },
			{0, 0, 1997, 8, 0, 0 },
			{0, 0, 2005, 1, 0, 0 },
			{0, 0, 2006, 1, 0, 0 },
			{0, 0, 2007, 8, 0, 0 },
			{0, 0, 2015, 8, 0, 0 },
			{0, 0, 2023, 1, 0, 0 },
			{0, 0, 2024, 8, 0, 0 },
			{0, 0, 2032, 8, 0, 0 },
			{0, 0, 2040, 71, 0, 0 },
			{1518, 2, 2111, 2, 0, 0 },
	};
	
	
	/**
	 * s and c go unchanged to the CxComponent constructor. Afterwards the inherited offtbl and
	 * nm_crlf are pointed at this class's table and crlf index, which is what lets the index-only
	 * getters below resolve their fields.
	 */
	public CxJournal(String s, String c)
	{
		super(s, c);
		offtbl= _offtbl;
		nm_crlf= NM_crlf;
	}

	/**
	 * Plain String getters like this one return whatever getStringFromBuffer gives for the index,
	 * with no trimming, stripping or parsing.
	 */
	public String getAcknowledgedRequestNumber()
	{
		return getStringFromBuffer(NM_acknowledgedRequestNUmber);
	}

	public String getAppcModeName()
	{
		return getStringFromBuffer(NM_appcModeName);
	}

	public String getAppcTpName()
	{
		return getStringFromBuffer(NM_appcTpName);
	}

	public String getCtreeReturnCode()
	{
		return getStringFromBuffer(NM_ctreeReturnCode);
	}

	public String getSslReturnCode()
	{
		return getStringFromBuffer(NM_sslReturnCode);
	}

	/**
	 * Date fields are read as text and converted by the inherited extractDateFromCxString.
	 * getJournalRecordDate, getTransferBeginningDate and getTransferEndDate take the same path
	 * with their own indexes.
	 */
	public Date getDateOfExecution()
	{
		return extractDateFromCxString(getStringFromBuffer(NM_dateOfExecution));
	}

	public String getExternalRequestNumber()
	{
		return getStringFromBuffer(NM_externalRequestNumber);
	}

	public String getFileApi()
	{
		return getStringFromBuffer(NM_fileApi);
	}

	/**
	 * Numeric fields are stored as text and parsed here. " 1024 " gives 1024, while letters, a
	 * blank field or a value past Integer.MAX_VALUE such as "9999999999" throw
	 * NumberFormatException and come back as 0. A returned 0 therefore cannot be told apart from a
	 * stored zero.
	 */
	public int getFileBytes()
	{
		String tmp= getStringFromBuffer(NM_fileBytes);
		try {
			// The trim is needed because Integer.parseInt rejects surrounding spaces: "  42" would
			// throw and yield 0 without it.
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * One of four getters, with getLocalPhysicalName, getPhysicalName and getTcpipAddress, whose
	 * text passes through stripNullAndSpacesAtEnd. The other String getters return the text as
	 * read.
	 */
	public String getFileLabel()
	{
		return stripNullAndSpacesAtEnd(getStringFromBuffer(NM_fileLabel));
	}

	public String getFileName()
	{
		return getStringFromBuffer(NM_fileName);
	}

	/**
	 * Same parse-or-0 rule as getFileBytes. "00012" gives 12, because parseInt accepts leading
	 * zeros.
	 */
	public int getFileNumberOfRecords()
	{
		String tmp= getStringFromBuffer(NM_fileNumberOfRecords);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * Translates a stored 'C' into 'N' and passes every other character through unchanged. Callers
	 * therefore never see 'C' from this getter, and a stored 'N' looks the same as a stored 'C'.
	 */
	public char getFileOpenOption()
	{
		char x= getCharFromBuffer(NM_fileOpenOption);
		if(x == 'C')
			x= 'N';
		return x;
	}

	public char getFileOrganization()
	{
		return getCharFromBuffer(NM_fileOrganization);
	}

	/**
	 * Parse-or-0 like getFileBytes. parseInt also accepts a sign, so "-5" returns -5 rather than
	 * 0.
	 */
	public int getFileRecordLength()
	{
		String tmp= getStringFromBuffer(NM_fileRecordLength);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	public String getFtpExtensionProfile()
	{
		return getStringFromBuffer(NM_ftpExtensionProfile);
	}

	public String getFtpOptions()
	{
		return getStringFromBuffer(NM_ftpOptions);
	}

	public Date getJournalRecordDate()
	{
		return extractDateFromCxString(getStringFromBuffer(NM_journalRecordDate));
	}

	public String getLocalName()
	{
		return getStringFromBuffer(NM_localName);
	}

	public String getLocalPhysicalName()
	{
		return stripNullAndSpacesAtEnd(getStringFromBuffer(NM_localPhysicalName));
	}

	/**
	 * Parsed the same way as getFileBytes, so an unreadable field reads as 0 retries allowed.
	 */
	public int getMaxRetries()
	{
		String tmp= getStringFromBuffer(NM_maxRetries);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * Unlike the int getters, this returns the raw text, so no parsing or 0 fallback applies.
	 */
	public String getNetworkBytes()
	{
		return getStringFromBuffer(NM_networkBytes);
	}

	/**
	 * Parse-or-0 like getFileBytes.
	 */
	public int getNetworkMessageSize()
	{
		String tmp= getStringFromBuffer(NM_networkMessageSize);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	public String getNrc()
	{
		return getStringFromBuffer(NM_nrc);
	}
	
	public String getOriginPhysicalName()
	{
		return getStringFromBuffer(NM_originPhysicalName);
	}

	public String getPartnerName()
	{
		return getStringFromBuffer(NM_partnerName);
	}

	public String getPartnerPassword()
	{
		return getStringFromBuffer(NM_partnerPassword);
	}

	public String getPhysicalName()
	{
		return stripNullAndSpacesAtEnd(getStringFromBuffer(NM_physicalName));
	}

	/**
	 * Maps stored letters to digits: 'U' gives '0', 'N' gives '1' and 'L' gives '2'. Any other
	 * character, a digit included, is returned as stored by reading the field a second time in the
	 * default branch.
	 */
	public char getPriority()
	{
		char tol;
		switch(getCharFromBuffer(NM_priority)) {
			case 'U':
				tol= '0';
				break;
			case 'N':
				tol= '1';
				break;
			case 'L':
				tol= '2';
				break;
			default:
				tol= getCharFromBuffer(NM_priority);
				break;
		}
		return tol;
	}

	public String getProcessId()
	{
		return getStringFromBuffer(NM_processId);
	}

	public char getProtocol()
	{
		return getCharFromBuffer(NM_protocol);
	}

	public char getRealCompression()
	{
		return getCharFromBuffer(NM_realCompression);
	}

	public String getRemotePhysicalName()
	{
		return getStringFromBuffer(NM_remotePhysicalName);
	}

	public String getRequestNumber()
	{
		return getStringFromBuffer(NM_requestNumber);
	}

	public String getRequestor()
	{
		return getStringFromBuffer(NM_requestor);
	}

	/**
	 * Returned as text, not parsed, even though the name suggests a count.
	 */
	public String getResynchronizationNumber()
	{
		return getStringFromBuffer(NM_resynchronizationNumber);
	}

	/**
	 * Parse-or-0 like getFileBytes, so " 3" gives 3 and a non-numeric field gives 0.
	 */
	public int getRetryNumber()
	{
		String tmp= getStringFromBuffer(NM_retryNumber);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	public String getRoutingCommandName()
	{
		return getStringFromBuffer(NM_routingCommandName);
	}

	public String getPrc()
	{
		return getStringFromBuffer(NM_prc);
	}

	/**
	 * Parse-or-0 like getFileBytes.
	 */
	public int getSendReceiveCount()
	{
		String tmp= getStringFromBuffer(NM_sendReceiveCount);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * Parse-or-0 like getFileBytes; a blank field yields 0.
	 */
	public int getSessionTimer()
	{
		String tmp= getStringFromBuffer(NM_sessionTimer);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	public String getSnaLuName()
	{
		return getStringFromBuffer(NM_snaLuName);
	}

	public String getSnaRc1()
	{
		return getStringFromBuffer(NM_snaRc1);
	}

	public String getSnaRc2()
	{
		return getStringFromBuffer(NM_snaRc2);
	}

	public String getSrc()
	{
		return getStringFromBuffer(NM_src);
	}

	public String getSslControlDnProfile()
	{
		return getStringFromBuffer(NM_sslControlDnProfile);
	}

	public String getSslparmId()
	{
		return getStringFromBuffer(NM_sslparmId);
	}

	public char getStatus()
	{
		return getCharFromBuffer(NM_status);
	}

	/**
	 * Parse-or-0 like getFileBytes.
	 */
	public int getSynchronizationInterval()
	{
		String tmp= getStringFromBuffer(NM_synchronizationInterval);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * Parse-or-0 like getFileBytes.
	 */
	public int getSynchronizationWindow()
	{
		String tmp= getStringFromBuffer(NM_synchronizationWindow);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	public String getTcpipAddress()
	{
		return stripNullAndSpacesAtEnd(getStringFromBuffer(NM_tcpipAddress));
	}

	public String getTcpipHostName()
	{
		return getStringFromBuffer(NM_tcpipHostName);
	}

	/**
	 * The port text is parsed like the other numeric fields: " 8080" gives 8080, and an
	 * unparseable field gives 0 instead of an exception.
	 */
	public int getTcpipPort()
	{
		String tmp= getStringFromBuffer(NM_tcpipPort);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	public String getTcpipRc()
	{
		return getStringFromBuffer(NM_tcpipRc);
	}

	public Date getTransferBeginningDate()
	{
		return extractDateFromCxString(getStringFromBuffer(NM_transferBeginningDate));
	}

	public String getTransferDestination()
	{
		return getStringFromBuffer(NM_transferDestination);
	}

	public char getTransferDirection()
	{
		return getCharFromBuffer(NM_transferDirection);
	}

	public Date getTransferEndDate()
	{
		return extractDateFromCxString(getStringFromBuffer(NM_transferEndDate));
	}

	public String getTransferIdent()
	{
		return getStringFromBuffer(NM_transferIdent);
	}

	public String getTransferOrigin()
	{
		return getStringFromBuffer(NM_transferOrigin);
	}

	public String getTransferReceiver()
	{
		return getStringFromBuffer(NM_transferReceiver);
	}

	public String getTransferSender()
	{
		return getStringFromBuffer(NM_transferSender);
	}

	/**
	 * Parse-or-0 like getFileBytes.
	 */
	public int getTransferTimer()
	{
		String tmp= getStringFromBuffer(NM_transferTimer);
		try {
			return Integer.parseInt(tmp.trim());
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * Returns the single stored character, not a parsed number, so a digit '3' comes back as the
	 * char '3' (code 51).
	 */
	public char getTranslationTableNumber()
	{
		return getCharFromBuffer(NM_translationTableNumber);
	}

	public String getTrc()
	{
		return getStringFromBuffer(NM_trc);
	}

	public char getTypeOfAllocation()
	{
		return getCharFromBuffer(NM_typeOfAllocation);
	}

	public char getTypeOfCompression()
	{
		return getCharFromBuffer(NM_typeOfCompression);
	}

	public char getTypeOfData()
	{
		return getCharFromBuffer(NM_typeOfData);
	}

	public String getTypeOfFile()
	{
		return getStringFromBuffer(NM_typeOfFile);
	}

	/**
	 * Translates stored digits to letters: '0' to 'S', '1' to 'X' and '2' to 'T'. Other characters
	 * pass through, so a record already holding 'T' also returns 'T'.
	 */
	public char getTypeOfLink()
	{
		char tol;
		switch(getCharFromBuffer(NM_typeOfLink)) {
			case '0':
				tol= 'S';
				break;
			case '1':
				tol= 'X';
				break;
			case '2':
				tol= 'T';
				break;
			default:
				tol= getCharFromBuffer(NM_typeOfLink);
				break;
		}
		return tol;
	}

	public char getTypeOfNotification()
	{
		return getCharFromBuffer(NM_typeOfNotification);
	}

	public char getTypeOfPartner()
	{
		return getCharFromBuffer(NM_typeOfPartner);
	}

	/**
	 * 'A' is returned as 'H' and 'D' as 'I'; every other stored character is returned unchanged by
	 * a second read in the default branch.
	 */
	public char getTypeOfRequest()
	{
		char tol;
		switch(getCharFromBuffer(NM_typeOfRequest)) {
			case 'A':
				tol= 'H';
				break;
			case 'D':
				tol= 'I';
				break;
			default:
				tol= getCharFromBuffer(NM_typeOfRequest);
				break;
		}
		return tol;
	}

	public char getTypeOfUser()
	{
		return getCharFromBuffer(NM_typeOfUser);
	}

	public String getUserDataReceived()
	{
		return getStringFromBuffer(NM_userDataReceived);
	}

	public String getUserDataSent()
	{
		return getStringFromBuffer(NM_userDataSent);
	}

	public String getUserRequestId()
	{
		return getStringFromBuffer(NM_userRequestId);
	}

	public String getX25Cause()
	{
		return getStringFromBuffer(NM_x25Cause);
	}

	public String getX25Diagnostic()
	{
		return getStringFromBuffer(NM_x25Diagnostic);
	}

	public String getX25Facilities()
	{
		return getStringFromBuffer(NM_x25Facilities);
	}

	public String getX25LocalAddress()
	{
		return getStringFromBuffer(NM_x25LocalAddress);
	}

	public String getX25LocalPort()
	{
		return getStringFromBuffer(NM_x25LocalPort);
	}

	public String getX25Rc()
	{
		return getStringFromBuffer(NM_x25Rc);
	}

	public String getX25RemoteAddress()
	{
		return getStringFromBuffer(NM_x25RemoteAddress);
	}

	public String getX25UserDataField()
	{
		return getStringFromBuffer(NM_x25UserDataField);
	}

	public String getXlocalPhysicalName()
	{
		return getStringFromBuffer(NM_xlocalPhysicalName);
	}

	/**
	 * True only for an uppercase 'O'. isPurgedByMonitor tests the same letter, the other is*
	 * methods test 'Y', and isXlocalPhysicalNameOvf tests '1'. Any other character, lowercase
	 * included, gives false.
	 */
	public boolean isCrcUsed()
	{
		if (getCharFromBuffer(NM_crcOption) == 'O') 
			return true;
		return false;
	}

	/**
	 * True only for an uppercase 'Y'; 'N', 'y' or a space all give false.
	 */
	public boolean isFileAgentUsed()
	{
		if (getCharFromBuffer(NM_fileAgentUsed) == 'Y') 
			return true;
		return false;
	}

	public boolean isForwarded()
	{
		if( getCharFromBuffer(NM_forwarded) == 'Y')
			return true;
		return false;
	}

	public boolean isSslClientAuthentication()
	{
		if( getCharFromBuffer(NM_sslClientAuthentication) == 'Y')
			return true;
		return false;
	}

	public boolean isSslUsed()
	{
		if( getCharFromBuffer(NM_sslUsed) == 'Y')
			return true;
		return false;
	}

	public boolean isFtpStoreUniqueUsed()
	{
		if (getCharFromBuffer(NM_ftpStoreUniqueUsed) == 'Y') 
			return true;
		return false;
	}
	public boolean isMultiArticleUsed()
	{
		if (getCharFromBuffer(NM_multiArticleUsed) == 'Y') 
			return true;
		return false;
	}

	/**
	 * Tests 'O', not 'Y' as most flags here do, so a stored 'Y' returns false.
	 */
	public boolean isPurgedByMonitor()
	{
		if (getCharFromBuffer(NM_purgedByMonitor) == 'O') 
			return true;
		return false;
	}

	public boolean isSpaceAllocationUsed()
	{
		if( getCharFromBuffer(NM_spaceAllocationUsed) == 'Y')
			return true;
		return false;
	}

	/**
	 * Tests the digit '1'; '0', 'Y' or any other character gives false.
	 */
	public boolean isXlocalPhysicalNameOvf()
	{
		if( getCharFromBuffer(NM_xlocalPhysicalNameOvf) == '1')
			return true;
		return false;
	}

	/**
	 * Returns the same fixed notice text on every call and reads no record fields.
	 */
	static String copyright()
	{
		String cpr= "\n\nLicensed Materials - Property of IBM.\nIBM Sterling Connect:Express Java Application Interface - Version 14. (C) Copyright IBM Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
		return cpr;
	}
}

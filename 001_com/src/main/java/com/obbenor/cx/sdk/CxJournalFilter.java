package com.obbenor.cx.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Component to define filters to be used when queries are made on the STATISTICS journal.
 */
public class CxJournalFilter extends CxComponent
{
   /**
    * Each NM_ constant is a row index into _offtbl, so the constants and the table rows must stay
    * in the same order. NM_crlf is the row getBuffer uses to end the message.
    */
   private static final int      NM_requestor         = 0;
   private static final int      NM_fileName          = 1;
   private static final int      NM_partnerName       = 2;
   private static final int      NM_transferDirection = 3;
   private static final int      NM_minimumDate       = 4;
   private static final int      NM_maximumDate       = 5;
   private static final int      NM_status            = 6;
   private static final int      NM_crlf              = 7;

   /**
    * There is one row per field, and each row holds a pair of columns per iOSType. getBuffer reads
    * column iOSType*2 as the start offset, and the Bytes list in the constructor javadoc matches
    * the column after it (18 for both dates, for example). The status row is zero in the first
    * pair. For iOSType 1 status sits at 61, which moves CrLf from 61 to 62.
    */
   private              int[][]  _offtbl  = {
                                            {   0,    8,   0,    8,    0,    0 }
                                            , {   8,    8,   8,    8,    0,    0 }
                                            , {  16,    8,  16,    8,    0,    0 }
                                            , {  24,    1,  24,    1,    0,    0 }
                                            , {  25,   18,  25,   18,    0,    0 }
                                            , {  43,   18,  43,   18,    0,    0 }
                                            , {   0,    0,  61,    1,    0,    0 }
                                            , {  61,    2,  62,    2,    0,    0 }
   };


/**
 * Constructor for the class CxJournalFilter.
 * The data is built using metadata as follows: <CENTER>
 * <TABLE BORDER COLS=3 WIDTH="500">
 * <TR>
 * <TD ALIGN="CENTER"><B><I>Key</I></B><BR>
 * </TD>
 * <TD ALIGN="CENTER"><B><I>Description</I></B><BR>
 * </TD>
 * <TD ALIGN="CENTER"><B><I>Bytes</I></B><BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>requestor<BR>
 * </TD>
 * <TD>User requesting the transfer.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">1 to 8<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>fileName<BR>
 * </TD>
 * <TD>Name of the file transmitted.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">1 to 8<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>partnerName<BR>
 * </TD>
 * <TD>Name of the partner that transmits or receives the file.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">1 to 8<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>transferDirection<BR>
 * </TD>
 * <TD>Transfer direction<BR>
 * </TD>
 * <TD ALIGN="RIGHT">1<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>minimumDateStr<BR>
 * </TD>
 * <TD>Lower bound of the transfer date<BR>
 * </TD>
 * <TD ALIGN="RIGHT">1 to 18<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>maximumDateStr<BR>
 * </TD>
 * <TD>Upper bound of the transfer date<BR>
 * </TD>
 * <TD ALIGN="RIGHT">1 to 18<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>status<BR>
 * </TD>
 * <TD>Transfer status<BR>
 * </TD>
 * <TD ALIGN="RIGHT">1<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>&lt;CrLf&gt;<BR>
 * </TD>
 * <TD>&lt;CarriageReturnLineFeed&gt;<BR>
 * </TD>
 * <TD ALIGN="RIGHT">2<BR>
 * </TD>
 * </TR>
 * </TABLE>
 * </CENTER>
 * 
 * The default value of metadata is "*".
 * 
 * @param componentName
 * Method level component name.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public CxJournalFilter(String componentName)
    throws CxInvalidArgumentException
{
   super(componentName);
   createBuffer(100);
   // These must be set before the setters below, which name fields only by their row index in this
   // table.
   this.offtbl          = this._offtbl;
   this.nm_crlf         = NM_crlf;
   // Every criterion starts as the "*" wildcard. setRequestor throws for any iOSType other than 0
   // or 1, so construction fails there before any other field is written.
   setRequestor      ("*");
   setFileName       ("*");
   setPartnerName    ("*");
   setTransferDirection('*');
   setMinimumDate("*");
   setMaximumDate("*");
   // Status is written only for iOSType 1, because its row is zero in the first column pair.
   if ( iOSType == 1 )
   {
    setStatus('*');
   }
}

/**
 * 
 * Retrieve the <B><I>fileName</I></B> field.
 * 
 * @return The <B><I>fileName</I></B> field.
 */
public String getFileName()
{
    return getStringFromBuffer(NM_fileName);
}

/**
 * 
 * Retrieve the <B><I>minimumDateStr</I></B> field.
 * 
 * @return The <B><I>minimumDateStr</I></B> field.
 */
public String getMinimumDate()
{
    return getStringFromBuffer(NM_minimumDate);
}

/**
 * 
 * Retrieve the <B><I>maximumDateStr</I></B> field.
 * 
 * @return The <B><I>maximumDateStr</I></B> field.
 */
public String getMaximumDate()
{
    return getStringFromBuffer(NM_maximumDate);
}

/**
 * 
 * Retrieve the <B><I>partnerName</I></B> field.
 * 
 * @return The <B><I>partnerName</I></B> field.
 */
public String getPartnerName()
{
    return getStringFromBuffer(NM_partnerName);
}

/**
 * 
 * Retrieve the <B><I>requestor</I></B> field.
 * 
 * @return The <B><I>requestor</I></B> field.
 */
public String getRequestor()
{
    return getStringFromBuffer(NM_requestor);
}

/**
 * 
 * Retrieve the <B><I>status</I></B> field.
 * 
 * @return The <B><I>status</I></B> field.
 */
public char getStatus()
{
    return getCharFromBuffer(NM_status);
}

/**
 * 
 * Retrieve the <B><I>transferDirection</I></B> field.
 * 
 * @return The <B><I>transferDirection</I></B> field.
 */
public char getTransferDirection()
{
    return getCharFromBuffer(NM_transferDirection);
}

/**
 * 
 * Initialize the <B><I>fileName</I></B> field.
 * 
 * @param fileName
 * The <B><I>fileName</I></B> field. 1 to 8 characters in length, defaulting to
 * '*'.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setFileName(String fileName)
    throws CxInvalidArgumentException
{
    setBuffer(NM_fileName, fileName);
}

/**
 * 
 * Initialize the <B><I>maximumDateStr</I></B> field from a date, formatted as
 * yyyy/MM/ddHH:mm:ss.
 * 
 * @param maximumDateStr
 * The <B><I>maximumDateStr</I></B> field.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setMaximumDate(Date maximumDateStr)
    throws CxInvalidArgumentException
{
    // The pattern yields exactly 18 characters, with no separator between day and hour, which
    // fills the 18-position date field. Formatting uses the JVM default time zone.
    String tog = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss").format(maximumDateStr);
    setBuffer(NM_maximumDate, tog);
}

/**
 * 
 * Initialize the <B><I>maximumDateStr</I></B> field.
 * 
 * @param maximumDateStr
 * The <B><I>maximumDateStr</I></B> field. 1 to 18 characters in length, defaulting to
 * '*'.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setMaximumDate(String maximumDateStr)
    throws CxInvalidArgumentException
{
    // A one-character value is accepted only as the "*" wildcard and is stored as given. Anything
    // longer, including an empty string, is handed to getExtendedDateString. A null argument fails
    // here with NullPointerException.
    if (maximumDateStr.length() == 1)
    {
        if (maximumDateStr.charAt(0) != '*')
        {
            throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "maximumDateStr " + maximumDateStr);
        }
        setBuffer(NM_maximumDate, maximumDateStr);
    }
    else
    {
        // A null result means the text was not accepted. Otherwise the returned string, not the
        // caller's text, is what gets stored.
        String str2 = getExtendedDateString(maximumDateStr);
        if ( str2 == null)
        {
            throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "maximumDateStr " + maximumDateStr);
        }
        else
        {
              setBuffer(NM_maximumDate, str2);
         }

    }

}

/**
 * 
 * Initialize the <B><I>minimumDateStr</I></B> field from a date, formatted as
 * yyyy/MM/ddHH:mm:ss.
 * 
 * @param minimumDateStr
 * The <B><I>minimumDateStr</I></B> field.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setMinimumDate(Date minimumDateStr)
    throws CxInvalidArgumentException
{
    String tog = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss").format(minimumDateStr);
    setBuffer(NM_minimumDate, tog);
}

/**
 * 
 * Initialize the <B><I>minimumDateStr</I></B> field.
 * 
 * @param minimumDateStr
 * The <B><I>minimumDateStr</I></B> field. Defaults to '*'.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setMinimumDate(String minimumDateStr)
    throws CxInvalidArgumentException
{
    String str2;
    
    // The rules match setMaximumDate(String): a single character must be "*", and longer text must
    // pass getExtendedDateString.
    if (minimumDateStr.length() == 1)
    {
        if (minimumDateStr.charAt(0) != '*')
        {
            throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "minimumDateStr " + minimumDateStr);
        }
        setBuffer(NM_minimumDate, minimumDateStr);
    }
    else
    {
        str2 = getExtendedDateString(minimumDateStr);
        if (str2 == null)
        {
            throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "minimumDateStr " + minimumDateStr);
        }
        else
        {
             setBuffer(NM_minimumDate, str2);
         }

    }
}

/**
 * 
 * Initialize the <B><I>partnerName</I></B> field.
 * 
 * @param partnerName
 * The <B><I>partnerName</I></B> field. 1 to 8 characters in length, defaulting to
 * '*'.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setPartnerName(String partnerName)
    throws CxInvalidArgumentException
{
    setBuffer(NM_partnerName, partnerName);
}

/**
 * This field is ignored.
 * 
 * @param ignorevar
 * String value 
 * 
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setRequestNumber(String ignorevar)
   throws CxInvalidArgumentException
{
}

/**
 * 
 * Initialize the <B><I>requestor</I></B> field.
 * 
 * @param requestor
 * The <B><I>requestor</I></B> field. 1 to 8 characters in length, defaulting to
 * '*'.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setRequestor(String requestor)
    throws CxInvalidArgumentException
{
    // Requestor can be set only for iOSType 0 or 1. Any other value throws, including for the "*"
    // written by the constructor.
    switch (iOSType)
    {
        case 0:
        case 1:
           setBuffer(NM_requestor, requestor);
           break;


        default:
           throw new CxInvalidArgumentException("requestor " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + requestor);
    }
}

/**
 * 
 * Initialize the <B><I>status</I></B> field.
 * 
 * @param status
 * The <B><I>status</I></B> field. A = Aborted C = Completed E = Ended by operator H =
 * Held J = Ready X = Executing '*' = All status types
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setStatus(char status)
    throws CxInvalidArgumentException
{
    // Only iOSType 1 checks the letter, and the accepted set also includes D, K and O beyond those
    // listed in the javadoc. iOSType 2 stores any character unchecked, and every other iOSType
    // rejects the call.
    switch (iOSType)
    {
        case 1:

            switch (status)
            {
                case '*':
                case 'A':
                case 'C':
                case 'D':
                case 'E':
                case 'H':
                case 'J':
                case 'K':
                case 'O':
                case 'X':

                    break;
                default:
                    throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "status " + status);
            }
            // no break, fall through
        case 2:

            setBuffer(NM_status, status);

			break;
        
		default:
			throw new CxInvalidArgumentException("status " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + status);
	}
}

/**
 * 
 * Initialize the <B><I>transferDirection</I></B> field.
 * 
 * @param transferDirection
 * The <B><I>transferDirection</I></B> field. R = Receive T = Transmit '*' = Both
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setTransferDirection(char transferDirection)
    throws CxInvalidArgumentException
{
    // The check is case sensitive: only '*', 'R' and 'T' pass, for every iOSType.
    switch (transferDirection)
    {
        case '*':
        case 'R':
        case 'T':

            break;
        default:
            throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "transferDirection " + transferDirection);
    }
    setBuffer(NM_transferDirection, transferDirection);
}

/**
 * Function to return the message buffer.
 * 
 * @return the message buffer.
 */
@Override
String getBuffer()
{
    // The message ends where the CrLf row starts for this iOSType: 61 for iOSType 0 and 62 for
    // iOSType 1. As a side effect this also overwrites the inherited offset field.
    offset = this.offtbl[NM_crlf][(iOSType * 2)];
    buffer.setLength(offset);
    return buffer.toString();
}

static String copyright () {
	return "\n\nLicensed Materials - Property of Example Corp.\nExample Connect:Express Java Application Interface - Version 14. (C) Copyright Example Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
}
}

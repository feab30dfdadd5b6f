package com.obbenor.cx.sdk;

import java.util.Date;

/**
 * Output parameter fields of a journal list entry.
 */
public class CxJournalListElement extends CxComponent
{
   /**
    * These are row indices into _offtbl, kept in the same order as its rows.
    */
   private static final int      NM_transferEndDate   = 0;
   private static final int      NM_requestNumber     = 1;
   private static final int      NM_userRequestId     = 2;
   private static final int      NM_requestor         = 3;
   private static final int      NM_fileName          = 4;
   private static final int      NM_transferDirection = 5;
   private static final int      NM_partnerName       = 6;
   private static final int      NM_status            = 7;
   private static final int      NM_dateOfExecution   = 8;
   private static final int      NM_crlf              = 9;


   /**
    * This is the field layout of a received entry, with one column pair per iOSType, offset first.
    * userRequestId is zero in the second pair and dateOfExecution is zero in the first, so each is
    * present for one iOSType only. requestNumber is 12 wide in the first pair and 8 in the second,
    * which is the "8 or 12" in the javadoc.
    */
   private    int[][]  _offtbl  = {
                                    {   0,   18,  0,   18,    0,    0 }
                                   ,{  18,   12, 18,    8,    0,    0 }
                                   ,{  30,   16,  0,    0,    0,    0 }
                                   ,{  46,    8, 26,    8,    0,    0 }
                                   ,{  54,    8, 34,    8,    0,    0 }
                                   ,{  62,    1, 42,    1,    0,    0 }
                                   ,{  63,    8, 43,    8,    0,    0 }
                                   ,{  71,    1, 51,    1,    0,    0 }
                                   ,{   0,    0, 52,   18,    0,    0 }
   };


/**
 * Constructor for the class CxJournalListElement.
 * The data string is built using metadata as follows: <CENTER>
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
 * <TD>dateOfExecution<BR>
 * </TD>
 * <TD>Date the transfer took place.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">18<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>fileName<BR>
 * </TD>
 * <TD>Name of the file transmitted.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">8<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>partnerName<BR>
 * </TD>
 * <TD>Name of the partner that transmits or receives the file.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">8<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>requestNumber<BR>
 * </TD>
 * <TD>transfer request number<BR>
 * </TD>
 * <TD ALIGN="RIGHT">8 or 12<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>requestor<BR>
 * </TD>
 * <TD>User ID of the requestor.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">8<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>status<BR>
 * </TD>
 * <TD>Transfer status.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">1<BR>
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
 * <TD>transferEndDate<BR>
 * </TD>
 * <TD>Chronological information about the transfer end.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">18<BR>
 * </TD>
 * </TR>
 * <TR>
 * <TD>userRequestId<BR>
 * </TD>
 * <TD>User reference ID for the transfer request.<BR>
 * </TD>
 * <TD ALIGN="RIGHT">16<BR>
 * </TD>
 * </TR>
 * </TABLE>
 * </CENTER>
 * <br>
 * <br>
 * 
 * 
 * @param msg
 * The message string.
 * @param handle
 * The session identifier.
 */
public CxJournalListElement(String msg, String handle)
{
   super(msg, handle);
   // Java runs the _offtbl initializer only after super returns, so the table can be handed over
   // here and not earlier.
   this.offtbl         = this._offtbl;
   this.nm_crlf        = NM_crlf;
}


/**
 * 
 * Retrieve the <B><I>dateOfExecution</I></B> field.
 * 
 * @return The <B><I>dateOfExecution</I></B> field.
 */
public Date getDateOfExecution()
{
    // The raw 18-character text is converted with extractDateFromCxString, and getTransferEndDate
    // uses the same conversion.
    return extractDateFromCxString(getStringFromBuffer(NM_dateOfExecution));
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
 * Retrieve the <B><I>requestNumber</I></B> field.
 * 
 * @return The <B><I>requestNumber</I></B> field.
 */
public String getRequestNumber()
{
    // The request number is kept as text because its width differs by iOSType, 12 or 8 positions.
    return getStringFromBuffer(NM_requestNumber);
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
 * <b>
 * Value
 * </b>
 * Definition
 * <b>
 * A
 * </b>
 * Aborted<br>
 * <b>
 * C
 * </b>
 * Completed<br>
 * <b>
 * E
 * </b>
 * Ended by operator.<br>
 * <b>
 * H
 * </b>
 * Held<br>
 * <b>
 * J
 * </b>
 * Ready to run<br>
 * <b>
 * X
 * </b>
 * Executing<br>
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
 * <b>
 * Value
 * </b>
 * Definition
 * <b>
 * R
 * </b>
 * Receive<br>
 * <b>
 * T
 * </b>
 * Transmit<br>
 * 
 * @return The <B><I>transferDirection</I></B> field.
 */
public char getTransferDirection()
{
    return getCharFromBuffer(NM_transferDirection);
}

/**
 * 
 * Retrieve the <B><I>transferEndDate</I></B> field.
 * 
 * @return The <B><I>transferEndDate</I></B> field.
 */
public Date getTransferEndDate()
{
    return extractDateFromCxString(getStringFromBuffer(NM_transferEndDate));
}

/**
 * 
 * Retrieve the <B><I>userRequestId</I></B> field.
 * 
 * @return The <B><I>userRequestId</I></B> field.
 */
public String getUserRequestId()
{
    return getStringFromBuffer(NM_userRequestId);
}

static String copyright () {
	return "\n\nLicensed Materials - Property of Example Corp.\nExample Connect:Express Java Application Interface - Version 14. (C) Copyright Example Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
}
}

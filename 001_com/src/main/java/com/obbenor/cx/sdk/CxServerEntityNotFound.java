package com.obbenor.cx.sdk;

/**
 * NPI Error - Server Entity not found.
 */
public class CxServerEntityNotFound extends CxException
{

/**
 * Both fields stay "" unless a constructor sets them. getMid and getMessageText therefore return
 * "" rather than null for constructors that take no message, unless null is passed in.
 */
private String	_mid	= "";
private String	_shortMessage = "";
private static final long serialVersionUID = 1L;


/**
 * NPI error exception indicating a server entity was not found - CxServerEntityNotFound
 * constructor with a message id set to the NPI error mid.
 *
 * @param mid1  the NPI error mid
 */
public CxServerEntityNotFound(String mid1)
{
	// No message is given, so getMessageText returns "".
	super();
	_mid = mid1;
}


/**
 * NPI error exception indicating a server entity was not found - CxServerEntityNotFound
 * constructor with a message id set to the NPI error mid, and a local message.
 *
 * @param mid1          the NPI error mid
 * @param message       some local information or other message
 */
public CxServerEntityNotFound(String mid1, String message)
{
	// The message goes to the superclass and is also kept here for getMessageText.
	super(message);
	_mid = mid1;
	_shortMessage = message;
}


/**
 * NPI error exception indicating a server entity was not found - CxServerEntityNotFound
 * constructor with a message id set to the NPI error mid, a local message,
 * and a causing throwable.
 *
 * @param mid1         the NPI error mid
 * @param message      some local information or other message
 * @param cause1       a throwable that caused this exception
 */
public CxServerEntityNotFound(String mid1, String message, Throwable cause1)
{
	super(message, cause1);
	_mid = mid1;
	_shortMessage = message;
}


/**
 * NPI error exception indicating a server entity was not found - CxServerEntityNotFound
 * constructor with a message id set to the NPI error mid, and a
 * causing throwable.
 *
 * @param mid1         the NPI error mid
 * @param cause1       a throwable that caused this exception
 */
public CxServerEntityNotFound(String mid1, Throwable cause1)
{
	// Only the cause goes to the superclass, so getMessageText stays "" here.
	super(cause1);
	_mid = mid1;
}


/**
 * Returns the Message ID associated with this server entity NPI exception.
 *
 * @return  - a status message ID as a string.
 */
public String getMid()
{
	return _mid;
}


/**
 * Returns the server NPI error description.
 *
 * @return  - server Message Text for this exception
 */
public String getMessageText()
{
	// Returns only the message passed to a constructor, and "" otherwise.
	return _shortMessage;
}


//---------------------------------------------------------------------
/**
* Accesses the copyright information for this component.
*/
static String copyright()
{
	return "\n\nLicensed Materials - Property of Acme Corp.\nAcme Connect:Express Java Application Interface - Version 14. (C) Copyright Acme Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
}

} // end class CxServerEntityNotFound

package com.obbenor.cx.sdk;

/**
 * Server-side NPI error carrying a message id. It has the same fields and constructor set as
 * CxServerEntityNotFound.
 */
public class CxServerException extends CxException
{

/**
 * Both fields stay "" unless a constructor sets them, so getMid and getMessageText return "" for
 * the constructors that take no message.
 */
private String	_mid	= "";
private String	_shortMessage = "";
private static final long serialVersionUID = 1L;


/**
 * Server NPI error - CxServerException
 * constructor with a message id set to the server NPI error mid.
 *
 * @param mid1          the server NPI error mid
 */
public CxServerException(String mid1)
{
	super();
	_mid = mid1;
}


/**
 * Server NPI error - CxServerException
 * constructor with a message id set to the server NPI error mid, and a local message.
 *
 * @param mid1          the server NPI error mid
 * @param message       some local information or other message
 */
public CxServerException(String mid1, String message)
{
	// The message goes to the superclass and is also kept here for getMessageText.
	super(message);
	_mid = mid1;
	_shortMessage = message;
}


/**
 * Server NPI error - CxServerException
 * constructor with a message id set to the server NPI error mid, a local message,
 * and a causing throwable.
 *
 * @param mid1         the server NPI error mid
 * @param message      some local information or other message
 * @param cause1       a throwable that caused this exception
 */
public CxServerException(String mid1, String message, Throwable cause1)
{
	super(message, cause1);
	_mid = mid1;
	_shortMessage = message;
}


/**
 * Server NPI error - CxServerException
 * constructor with a message id set to the server NPI error mid, and a
 * causing throwable.
 *
 * @param mid1         the server NPI error mid
 * @param cause1       a throwable that caused this exception
 */
public CxServerException(String mid1, Throwable cause1)
{
	// Only the cause goes to the superclass, so getMessageText stays "" here.
	super(cause1);
	_mid = mid1;
}


/**
 * Returns the Message ID associated with this exception (if any).
 *
 * @return  - NPI message ID as a string.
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

} // end class CxServerException

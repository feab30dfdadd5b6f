package com.obbenor.cx.sdk;

/**
 * Exceptions raised by the logon process. Inherit CxException class.
 * 
 * <br>
 * The structure of a class inheriting the CxException class is the following:
 * <PRE>
 *  public class CxLogonException extends CxException
 *  {
 *     public CxLogonException(){
 *        super();
 *     }
 *     public CxLogonException(String msg){
 *        super(msg);
 *     }
 *  
 *     public CxLogonException(String msg, Throwable cause){
 *        super(msg,cause);
 *     }
 *  
 *     public CxLogonException(Throwable cause){
 *        super(cause);
 *     }
 *  }
 * </PRE>
 */
public class CxLogonException extends CxException
{
    /**
     * This is fixed so serialized instances keep deserializing across builds. Change it only when
     * the serialized form is meant to become incompatible.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     *  Constructor for CxLogonException.
     */
    public CxLogonException(){
       super();
    }
    
    /**
     * Constructor for CxLogonException.
     * 
     * @param msg
     * Message string.
     */
    public CxLogonException(String msg)
    {
       super(msg);
    }
    
    /**
     * Constructor for CxLogonException.
     * 
     */
    public CxLogonException(String msg, Throwable cause)
    {
       // The cause is passed on so the underlying failure stays in the chain and appears in stack
       // traces.
       super(msg,cause);
    }

    /**
     * Constructor for CxLogonException.
     * 
     */
    public CxLogonException(Throwable cause)
    {
       super(cause);
    }

    static String copyright () {
    	return "\n\nLicensed Materials - Property of Example Corp.\nExample Connect:Express Java Application Interface - Version 14. (C) Copyright Example Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    }
}

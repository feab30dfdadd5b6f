/*
 * Holds the settings of a connect request as strings, all starting empty, and maps three of them
 * between display labels and short stored codes. setConversion, setBatchSeparation and setMode
 * accept either a label such as Send only or a code, and store the code. internalGetConversion,
 * internalGetBatchSeparation and internalGetMode turn the stored code back into its label, while
 * the plain getters return the code. beanToXML passes the bean to a new AdminXMLHandler under the
 * root name CmuConnectRequest, and the class declares no XMLToBean of its own.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.io.Serializable;

public class CmuConnectRequest extends CommonBean implements Serializable
{
	private String mailboxID;
	private String batchID;
	private String batchNum;
	private String autoConnectList;
	private String compress;
	private String conversion;
	private String firstBatchOnly;
	private String trailingBlanks;
	private String batchSeparation;
	private String mode;
	private String retryAttempts;
	private String delayWaitTime;
	private String block;
	/**
	 * Set to false by the constructor and used only through internalSetReqFieldFlag and
	 * internalGetReqFieldFlag.
	 */
	private boolean reqFieldFlag;
	


	/*
	 *  CMU connect request bean - holds the settings of a connect request
	 */
	public CmuConnectRequest( )
	{
		this.mailboxID = "";
		this.batchID = "";
		this.batchNum = "";
		this.autoConnectList = "";
		this.compress = "";
		this.conversion = "";
		this.firstBatchOnly = "";
		this.trailingBlanks = "";
		this.batchSeparation = "";
		this.mode = "";
		this.retryAttempts = "";
		this.delayWaitTime = "";
		this.block = "";
		this.reqFieldFlag = false;
	}

	public String getMailboxID( ) 		 {
		return this.mailboxID;
	}
	
	public String getBatchID( ) 		 {
		return this.batchID;
	}
	public String getBatchNum( ) 		 {
		return this.batchNum;
	}
	
	
	public String getAutoConnectList( ) 		{
		return this.autoConnectList;
	}

	public String getCompress( ) 		 {
		return this.compress;
	}

	public String getConversion( ) 		 {
		return this.conversion;
	}

	//Functions to handle required field feature
	public void internalSetReqFieldFlag(boolean reqFlag) {
		this.reqFieldFlag = reqFlag;
	}
	public boolean internalGetReqFieldFlag( ) {
		return this.reqFieldFlag;
	}	
	
	
	
	/**
	 * Maps the stored conversion code back to its label, ignoring case: n, a and e give the three
	 * labels. Null gives an empty string, and so does any other value, including an unmatched
	 * label. Example: setConversion("ASCII") stores a, so this method returns ASCII.
	 */
	public String internalGetConversion( ) 		 {
		if ( this.conversion == null )
		   return "";			
		String conversion= "";
		if ( this.conversion.equalsIgnoreCase( "n" )) {
			conversion= "Same as source data";			
		}
		else if ( this.conversion.equalsIgnoreCase( "a" )) {
			conversion= "ASCII";			
		}
		else if ( this.conversion.equalsIgnoreCase( "e")) {
			conversion= "EBCDIC";			
		}
		return conversion;
	}
    
    public String getFirstBatchOnly( ) 		 {
		return this.firstBatchOnly;
	}
    
    public String getTrailingBlanks ( ) 		 {
		return this.trailingBlanks;
	}
    
    public String getBatchSeparation( ) 		 {
		return this.batchSeparation;
	}
    
    /**
     * Turns the stored code n or 1 to 5 into the matching label, ignoring case. Null or an unknown
     * code returns an empty string. Example: setBatchSeparation("Separate batches using ETX
     * (bisync)") stores 2, and this method returns that label again.
     */
    public String internalGetBatchSeparation( ) 		 {
		if ( this.batchSeparation == null )
		   return "";			
		String batchSeparation= "";
		if ( this.batchSeparation.equalsIgnoreCase( "n" )) {
			batchSeparation= "Send batches as 1 file; mark as each is transmitted";			
		}
		else if ( this.batchSeparation.equalsIgnoreCase( "1" )) {
			batchSeparation= "Separate batches using RJE (bisync)";			
		}
		else if ( this.batchSeparation.equalsIgnoreCase( "2")) {
			batchSeparation= "Separate batches using ETX (bisync)";			
		}
		else if ( this.batchSeparation.equalsIgnoreCase( "3")) {
			batchSeparation= "Send batches as 1 file; mark after all transmitted";			
		}
		else if ( this.batchSeparation.equalsIgnoreCase( "4")) {
			batchSeparation= "Send as individual files (Async and FTP)";			
		}
		else if ( this.batchSeparation.equalsIgnoreCase( "5")) {
			batchSeparation= "Separate batches by mailbox ID (FTP)";			
		}
		return batchSeparation;
	}
    
    
    public String getMode( ) 		 {
		return this.mode;
	}
    
    /**
     * Does the same lookup for the mode codes so, ro, sr and rs. Because equalsIgnoreCase is used,
     * a stored SO also yields Send only.
     */
    public String internalGetMode( ) 		 {
		if ( this.mode == null )
		   return "";			
		String mode= "";
		if ( this.mode.equalsIgnoreCase( "so" )) {
			mode= "Send only";			
		}
		else if ( this.mode.equalsIgnoreCase( "ro" )) {
			mode= "Receive only";			
		}
		else if ( this.mode.equalsIgnoreCase( "sr")) {
			mode= "Send then receive";			
		}
		else if ( this.mode.equalsIgnoreCase( "rs")) {
			mode= "Receive then send";			
		}		
		return mode;
	}
    
    public String getRetryAttempts( ) 		 {
		return this.retryAttempts;
	}
    
    public String getDelayWaitTime( ) 		 {
		return this.delayWaitTime;
	}
    
    public String getBlock( ) 		 {
		return this.block;
	}
    
 
	
	public void setMailboxID( String id ) 		 {
		this.mailboxID= id;
	}
	
	public void setBatchID( String id ) 		 {
		this.batchID= id;
	}
	public void setBatchNum( String id ) 		 {
		this.batchNum= id;
	}
	
	
	public void setAutoConnectList( String id ) 		 {
		this.autoConnectList= id;
	}

	public void setCompress( String id ) 		 {
		this.compress= id;
	}

	/**
	 * Stores the argument first, then replaces a recognised label with its one-letter code. Codes,
	 * unknown text, empty strings and null are kept unchanged. Passing the code a therefore stores
	 * a as is, so labels and codes both end up as codes in the same field.
	 */
	public void setConversion( String id ) 		 {
		this.conversion= id;
		if ( this.conversion != null && this.conversion.length() > 0 ) {
			if ( this.conversion.equalsIgnoreCase( "Same as source data")) {
				this.conversion= "n";
			}
			else if ( this.conversion.equalsIgnoreCase( "ASCII" )) {
				this.conversion= "a";
			}
			else if ( this.conversion.equalsIgnoreCase( "EBCDIC" )) {
				this.conversion= "e";
			}
		}
	}
    
    public void setFirstBatchOnly( String id ) 		 {
		this.firstBatchOnly= id;
	}
    
    public void setTrailingBlanks( String id ) 		 {
		this.trailingBlanks= id;
	}
    
    /**
     * Maps the six batch-separation labels to n and 1 to 5, matching ignoring case. Anything else,
     * including an already-stored code, passes through untouched, so a round trip through
     * internalGetBatchSeparation and back leaves the code the same.
     */
    public void setBatchSeparation( String id ) 		 {
		this.batchSeparation= id;
		if ( this.batchSeparation != null && this.batchSeparation.length() > 0 ) {
			if ( this.batchSeparation.equalsIgnoreCase( "Send batches as 1 file; mark as each is transmitted")) {
				this.batchSeparation= "n";
			}
			else if ( this.batchSeparation.equalsIgnoreCase( "Separate batches using RJE (bisync)" )) {
				this.batchSeparation= "1";
			}
			else if ( this.batchSeparation.equalsIgnoreCase( "Separate batches using ETX (bisync)" )) {
				this.batchSeparation= "2";
			}
			else if ( this.batchSeparation.equalsIgnoreCase( "Send batches as 1 file; mark after all transmitted" )) {
				this.batchSeparation= "3";
			}
			else if ( this.batchSeparation.equalsIgnoreCase( "Send as individual files (Async and FTP)")) {
				this.batchSeparation= "4";
			}
			else if ( this.batchSeparation.equalsIgnoreCase( "Separate batches by mailbox ID (FTP)" )) {
				this.batchSeparation= "5";
			}
		}
	}
    
    /**
     * Maps the four mode labels to so, ro, sr and rs. The null and length check stops
     * equalsIgnoreCase from being called on a null field and lets empty input through unchanged.
     */
    public void setMode( String id ) 		 {
		this.mode= id;
		if ( this.mode != null && this.mode.length() > 0 ) {
			if ( this.mode.equalsIgnoreCase( "Send only")) {
				this.mode= "so";
			}
			else if ( this.mode.equalsIgnoreCase( "Receive only" )) {
				this.mode= "ro";
			}
			else if ( this.mode.equalsIgnoreCase( "Send then receive" )) {
				this.mode= "sr";
			}
			else if ( this.mode.equalsIgnoreCase( "Receive then send" )) {
				this.mode= "rs";
			}			
		}
	}
    
    public void setRetryAttempts( String id ) 		 {
		this.retryAttempts= id;
	}
    
    public void setDelayWaitTime( String id ) 		 {
		this.delayWaitTime= id;
	}
    
    public void setBlock( String id ) 		 {
		this.block= id;
	}
    

   /**
    * Each call builds a new AdminXMLHandler, so no handler state carries over between calls.
    */
   public String beanToXML( ) {
      AdminXMLHandler axh = new AdminXMLHandler( );
      return axh.beanToXML( this, "CmuConnectRequest" );
   }

}

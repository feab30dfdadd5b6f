/*
 * Holds one session's request and response details as strings, all starting empty, plus several
 * internal-prefixed flags, a refresh counter and a child timestamp. Only the daemon value is
 * transformed. setDaemon turns the labels Business Process and Auto Connect into busprocess and
 * auto, and lowercases whatever it stores. internalGetDaemon maps those codes back to labels.
 * beanToXML passes the bean to a new AdminXMLHandler under the root name CmuSessionRequest.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.io.Serializable;

public class CmuSessionReqRespBean extends CommonBean implements Serializable
{
   private String daemon;
   private String daemonName;   
   private String type;
   private String host;
   private String PID;
   private String trace;
   private String resource;
   private String state;
   private String SID;
   private String originID;
   private String mailboxID;
   private String batchID;
   private String batchSize;
   private String receivedSent;
   private String protocolType;
   private String protoSessionID;
   private String batchNumber;
   /**
    * These state fields are reached only through internal-prefixed accessors. The constructor
    * starts the booleans at false and the counter and time at zero.
    */
   private boolean firstStatus;
   private int refreshStatus;
   private boolean recursive;
   private boolean submitted;
   private boolean childClosed;
   private boolean synchedParent;
   /**
    * Stored as a long exactly as passed to internalSetChildLastTime. Nothing here sets it from a
    * clock.
    */
   private long childLastTime;
	
	   
   /**
    * Every string starts empty rather than null, so no getter returns null, and internalGetDaemon
    * returns an empty string, until a setter is given null.
    */
   public CmuSessionReqRespBean()
   {
      daemon = "";
      daemonName = "";
      type = "";
      host = "";
      PID = "";
      trace ="";
      resource = ""; 
      state = "";
      SID = "";
      originID = "";
      mailboxID = "";
      batchID = "";
      batchSize = "";
      receivedSent = "";
      protocolType = "";
      protoSessionID = "";
      batchNumber = "";
      firstStatus = false;
      refreshStatus = 0;
      recursive = false;
      submitted = false;
      childClosed = false;
      synchedParent = false;
      childLastTime = 0;      
   }
   
   // Getters and Setters
   
   public String internalGetDaemon() {
	   // Maps the stored daemon back to a label, ignoring case: auto gives Auto Connect and
	   // busprocess gives Business Process. Null gives an empty string, and any other value is
	   // returned unchanged. Example: setDaemon("Business Process") stores busprocess, which this
	   // method returns as Business Process.
	   if ( this.daemon == null )
	        return "";		   
		   String daemon= "";
		   if ( this.daemon.equalsIgnoreCase( "auto" ))
			   daemon= "Auto Connect"; 
		   else if ( this.daemon.equalsIgnoreCase( "busprocess" ) ) {
			   daemon= "Business Process";
			}
		else
			   daemon= this.daemon;			
		 return daemon;  
   }
   /**
    * Returns the stored lowercase code, not the label that internalGetDaemon produces.
    */
   public String getDaemon() {
      return daemon;
   }
   
   public String getDaemonName() {
      return daemonName;
   }
   
   public String getType() {
      return type;
   }
   
   public String getHost() {
      return host;
   }
   
   public String getPID() {
      return PID;
   }
      
   public String getTrace() {
      return trace;
   }
   
   public String getResource() {
      return resource;
   }
   
   public String getState() {
      return state;
   }
   
   public String getSID() {
      return SID;
   }
   
   public String getOriginID() {
      return originID;
   }
   
   public String getMailboxID() {
      return mailboxID;
   }
   
   public String getBatchID() {
      return batchID;
   }
   
   public String getBatchSize() {
      return batchSize;
   }

   public String getReceivedSent() {
      return receivedSent;
   }
   
   public String getProtocolType() {
      return protocolType;
   }

   public String getProtoSessionID() {
      return protoSessionID;
   }

   public String getBatchNumber() {
      return batchNumber;
   }   
   
   public boolean internalGetFirstStatus() {
      return firstStatus;
   }   

   /**
    * Returns the refresh counter, which starts at zero. No method here increments it, so callers
    * set it explicitly.
    */
   public int internalGetRefreshStatus() {
      return refreshStatus;
   }   
   
   public boolean internalGetRecursive() {
      return recursive;
   }   
   
   public boolean internalGetSubmitted() {
      return submitted;
   }   
   
   public boolean internalGetChildClosed() {
      return childClosed;
   }   
   
   public boolean internalGetSynchedParent() {
      return synchedParent;
   }   
   
   
   public long internalGetChildLastTime() {
      return childLastTime;
   }   
   
   
   /**
    * Stores the argument, then replaces the two labels with their codes. The check skips null and
    * empty input, which is kept as given and writes no trace line.
    */
   public void setDaemon( String daemon ) {
		this.daemon= daemon;
		if ( daemon != null && daemon.length() > 0 ) {
			if ( this.daemon.equalsIgnoreCase("Business Process" )) {
				this.daemon= "busprocess";
			}
			else if ( this.daemon.equalsIgnoreCase("Auto Connect" )) {
				this.daemon= "auto";
			}
			// Lowercases every non-empty value, codes and unmatched names alike. For example,
			// setDaemon("Mixed") stores mixed, and internalGetDaemon later returns mixed rather
			// than the original case.
			this.daemon= this.daemon.toLowerCase( );
			// Writes the final stored value to the trace log on each non-empty set.
			AdminLogger.trace( "setDaemon: sel = " + this.daemon ); 
		}
	}
	
   public void setDaemonName( String daemonName ) {
      this.daemonName = daemonName;
   }
   
   public void setType( String type ) {
      this.type = type;
   }
   
   public void setHost( String host ) {
      this.host = host;
   }
   
   public void setPID( String PID ) {
      this.PID = PID;
   }
  
   public void setTrace( String trace ) {
      this.trace = trace;
   }
   
   public void setResource( String resource ) {
      this.resource = resource;
   }
   
   public void setState( String state ) {
      this.state = state;
   }
  
   public void setSID( String SID ) {
      this.SID = SID;
   }
   
   public void setOriginID( String originID ) {
      this.originID = originID;
   }
   
   public void setMailboxID( String mailboxID ) {
      this.mailboxID = mailboxID;
   }
   
   public void setBatchID( String batchID ) {
      this.batchID = batchID;
   }
   
   public void setBatchSize( String batchSize ) {
      this.batchSize = batchSize;
   }
 
   public void setReceivedSent( String receivedSent ) {
      this.receivedSent = receivedSent;
   }
   
   public void setProtocolType( String protocolType ) {
      this.protocolType = protocolType;
   }
   
   public void setProtoSessionID( String protoSessionID ) {
      this.protoSessionID = protoSessionID;
   }
  
   public void setBatchNumber( String batchNumber ) {
      this.batchNumber = batchNumber;
   }

   public void internalSetFirstStatus( boolean firstStatus ) {
      this.firstStatus = firstStatus;
   }
   
   public void internalSetRefreshStatus( int refreshStatus ) {
      this.refreshStatus = refreshStatus;
   }
  
   public void internalSetRecursive( boolean recursive ) {
      this.recursive = recursive;
   }
   
   public void internalSetSubmitted( boolean submitted ) {
      this.submitted = submitted;
   }
   
   public void internalSetChildClosed( boolean childClosed ) {
      this.childClosed = childClosed;
   }
   
   public void internalSetSynchedParent( boolean synchedParent ) {
      this.synchedParent = synchedParent;
   }
   
   public void internalSetChildLastTime( long childLastTime ) {
      this.childLastTime = childLastTime;
   }
   
   // Java Bean Methods

	public String beanToXML( ) {
		// Each call builds a new AdminXMLHandler, and the bean declares no XMLToBean of its own.
		AdminXMLHandler axh = new AdminXMLHandler( );
		return axh.beanToXML( this, "CmuSessionRequest" );
	}

}

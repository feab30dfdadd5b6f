/*
 * Holds the settings of one remote connection as strings and converts them between stored codes
 * and display phrases. Plain getters return the stored code. The internalGet methods turn a code
 * into a phrase, and the matching setters turn a phrase back into a code, so a value survives the
 * round trip, for example "Send then receive" to "SendReceive" and back. The isRemoteBlock flag
 * changes how empty values are defaulted, so it must be set before calling setBatchSeparator or
 * setRecordSeparator, or reading getScan or getDisconnectInterval. The phone field keeps a
 * comma-joined string, and the XML methods pass the bean itself to AdminXMLHandler.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every setting is kept as a String code except the two boolean flags and the two phone vectors.
 */
public class RsdBisyncBean implements AcdRemote,Serializable
{
	private String protocol;
	private String phone;
	private String mode;
	private String concatEtx;
	private String SFI;
	private String type;
	private String disconnectInterval;
	private String logonMessage;
	private String logoffMessage;
	private String sendBufferMaxSize;
	private String block;
	private String batchSeparator;
	private String compression;
	private String scan;
	private String truncate;
	private String dataFormat;
	private String autoConvert;
	private String dirForm;
	private String recordSeparator;
	private String logBatch;
	/**
	 * Has no effect on any conversion in this class; it is only stored and returned through the
	 * internal accessors.
	 */
	private boolean isDirOn;
	private String translationDir;
	private String translationFileName;
	/**
	 * Rebuilt from the phone string by each internalGetPhoneList call, so a value held here can
	 * fall behind later setPhone calls.
	 */
	private Vector phoneList;
	/**
	 * Stored and returned as given; no method here turns it into or out of the phone string.
	 */
	private Vector phoneTempList;
	private String remoteName;
	private String remoteDescription;
	private String resource;
	/**
	 * When false, most internalGet methods turn a null code into a default phrase. Several setters
	 * and getters also fill empty input with a default code, while a true value leaves those
	 * fields empty.
	 */
	private boolean isRemoteBlock;
	private String scheduleName;
	private String sendID;
	private String batchID;
	private String disconnectEnable;

	//Constructors start
	public RsdBisyncBean () {
		// Defaults are stored as codes rather than display phrases, for example mode
		// "SENDRECEIVE", which internalGetMode shows as "Send then receive".
		protocol      = "";
		phone         = "";
		mode          = "SENDRECEIVE";
		concatEtx     = "NO"; 
		SFI           = "NO";
		type          = "REMOTE";
		disconnectInterval = "";
		logonMessage  = "";
		logoffMessage = "";
		sendBufferMaxSize = "";
		block         = "";
		batchSeparator= "NONE";
		compression   = "NO";
		scan          = "YES";
		truncate      = "NO";
		dataFormat    = "";
		autoConvert   = "NONE";
		dirForm       = "UNIX";
		recordSeparator = "1E";
		logBatch      = "NO";
		translationFileName = "ascebd.tbl"; // Default Value
		phoneList     = null;
		phoneTempList = null;
		remoteName    = "";
		remoteDescription = "";
        resource      = "";
		isRemoteBlock = false;
	    scheduleName  = "" ;
	    sendID        = "" ;
		batchID       = "";
		isDirOn = false ;
		translationDir = "";
		disconnectEnable = "";
	}

	/**
	 * Leaves protocol as it is and empties every other string, including those the constructor
	 * gives defaults, so afterwards internalGetMode returns "" rather than a phrase.
	 */
	public void resetAllFields() {
		phone         = "";
		mode          = ""; 
		concatEtx     = ""; 
		SFI           = ""; 
		type          = ""; 
		disconnectInterval = ""; 
		logonMessage  = ""; 
		logoffMessage = ""; 
		sendBufferMaxSize = ""; 
		block         = ""; 
		batchSeparator= ""; 
		compression   = ""; 
		scan          = ""; 
		truncate      = ""; 
		dataFormat    = ""; 
		autoConvert   = ""; 
		dirForm       = ""; 
		recordSeparator = ""; 
		logBatch      = "";
		translationFileName = "";
		phoneList     = null;
		phoneTempList = null;
		remoteName    = "";
		remoteDescription = "";
        resource      = "";
		isRemoteBlock = false;
	    scheduleName  = "" ;
	    sendID        = "" ;
		batchID       = "";
		isDirOn       = false;
		translationDir = "";
		disconnectEnable = "";
	}

	/**
	 * A null argument leaves all strings null and both flags false. batchID, isDirOn,
	 * translationDir and phoneTempList are not taken from the source, so they keep Java defaults.
	 */
	public RsdBisyncBean(RsdBisyncBean rbBean) {
		if(rbBean != null) {
			phone         = rbBean.getPhone();
			mode          = rbBean.getMode();
			concatEtx     = rbBean.getConcatEtx();
			SFI           = rbBean.getSFI();
			type          = rbBean.getType();
			disconnectInterval = rbBean.getDisconnectInterval();
			logonMessage  = rbBean.getLogonMessage();
			logoffMessage = rbBean.getLogoffMessage();
			sendBufferMaxSize = rbBean.getSendBufferMaxSize();
			block         = rbBean.getBlock();
			batchSeparator= rbBean.getBatchSeparator();
			compression   = rbBean.getCompression();
			scan          = rbBean.getScan();
			truncate      = rbBean.getTruncate();
			dataFormat    = rbBean.getDataFormat();
			autoConvert   = rbBean.getAutoConvert();
			dirForm       = rbBean.getDirForm();
			recordSeparator = rbBean.getRecordSeparator();
			logBatch      = rbBean.getLogBatch();
			translationFileName = rbBean.getTranslationFileName();
			// internalGetPhoneList rebuilds a new Vector from the source's phone string, so the
			// copy does not share the source's list object.
			phoneList     = rbBean.internalGetPhoneList();
			protocol      = rbBean.internalGetProtocol();
			remoteName    = rbBean.getRemoteName();
			remoteDescription = rbBean.getRemoteDescription();
        	resource      = rbBean.getResource();
			isRemoteBlock = rbBean.internalGetIsRemoteBlock();
	 		scheduleName  = rbBean.internalGetScheduleName();
	 		sendID        = rbBean.getSendID();
	        disconnectEnable = rbBean.internalGetDisconnectEnable();
		}
	}

	//Constructors end

	public void resetDefaults()
	{
		// Clears protocol and the format codes but keeps phone, messages, names and IDs. The
		// fields become empty rather than null, so with isRemoteBlock false
		// internalGetBatchSeparator then returns "" instead of its default phrase.
		mode          = "";
		concatEtx     = ""; 
		SFI           = ""; 
		type          = ""; 
		disconnectInterval = ""; 
		batchSeparator= ""; 
		compression   = ""; 
		protocol      = ""; 
		scan          = ""; 
		truncate      = ""; 
		dataFormat    = ""; 
		autoConvert   = ""; 
		dirForm       = ""; 
		recordSeparator = ""; 
		logBatch      = "";
		translationFileName = "";
	}

	//get - Set  methods start

	//internal set & get protocol field

	public String internalGetProtocol() {
		return protocol;
	}
    
    public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	//Get and Set Temp Phone List.
	public void internalSetPhoneTempList(Vector phoneTempList)
	{ this.phoneTempList = phoneTempList; }

	public Vector internalGetPhoneTempList()
	{ return phoneTempList; }

	//Internal Set & Get phone List.
	//If string is null returns null
	public Vector internalGetPhoneList()
	{
		//make a list from the 'phone' string.
		
		AdminLogger.trace("in internalGetPhoneList phone="+phone);
		// A null phone returns null and leaves the cached phoneList as it was.
		if ( phone == null   ) return null;
		// StringTokenizer skips empty tokens: "111,,222" gives ["111","222"] and "" gives an empty
		// Vector.
		StringTokenizer t = new StringTokenizer(phone,",");
		phoneList = new Vector ();
		while(t.hasMoreTokens())
		{
			phoneList.add(t.nextToken());
		}

		return phoneList;
	}
	
	//joins the list into the comma separated 'phone' string
	public void internalSetPhoneList(Vector phoneList)
	{

		// Null input leaves both phone and phoneList unchanged; an empty Vector sets phone to "".
		if (phoneList == null )
			return;
		this.phoneList = phoneList;
		Iterator i = null;
		StringBuffer buf = new StringBuffer();
		if (!this.phoneList.isEmpty()) {
			i = this.phoneList.iterator();
			while(i.hasNext())
			{
				// Each element is cast to String and followed by a comma, so ["111","222"] builds
				// "111,222,".
				buf.append((String)(i.next())+",");
			}
		}
		
		// toString never returns null here, so this only tests for an empty buffer; otherwise the
		// trailing comma is cut, so "111,222," becomes "111,222".
		if ( buf.toString()   == null || buf.toString().length() <= 0 )
			phone = "";
		else 
			phone = buf.toString().substring(0,buf.toString().length()-1);
	}

	public String getPhone() {
		return phone;
	}

    
    public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBatchID() {
		return batchID;
	}

    
    public void setBatchID(String batchID) {
		this.batchID = batchID;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * Codes are matched ignoring case, and both slash and plain forms are accepted. An unknown or
	 * empty code returns "".
	 */
	public String internalGetMode()
	{
		if ( this.mode == null )
			return "";
		else 
		{
			String mode = "";
			if(this.mode.equalsIgnoreCase("sendonly"))
				mode= "Send only";
			else if(this.mode.equalsIgnoreCase("receiveonly"))
				mode = "Receive only";
			else if(this.mode.equalsIgnoreCase("send/Receive")||this.mode.equalsIgnoreCase("SendReceive"))
				mode = "Send then receive";				
			else if(this.mode.equalsIgnoreCase("receive/Send")||this.mode.equalsIgnoreCase("ReceiveSend"))
				mode = "Receive then send";				
			return mode;
		}
	}
    
    /**
     * The raw value is stored first, so null, empty or unrecognised input such as "SENDONLY" is
     * kept as given.
     */
    public void setMode (String mode) {
		this.mode = mode;
		if ( mode  == null || mode.length() <= 0 )
		return;
			
		if(this.mode.equalsIgnoreCase("Send only"))		
			this.mode = "SENDONLY";
		else if(this.mode.equalsIgnoreCase("Receive only"))
			this.mode = "RECEIVEONLY";
		else if(this.mode.equalsIgnoreCase("Send then receive"))
			this.mode = "SendReceive";
		else if(this.mode.equalsIgnoreCase("Receive then send"))
			this.mode = "ReceiveSend";			

	}

	public String getConcatEtx() {
		return concatEtx;
	}
    
    public void setConcatEtx (String concatEtx) {
		this.concatEtx = concatEtx;
		AdminLogger.trace("Setting ConcatEtx : "+this.concatEtx);
	}

	public String getSFI() {
		return SFI;
	}
    
    public void setSFI (String SFI) {
		this.SFI = SFI;
	}

	public String getType() {
		return type;
	}

    /**
     * A null type returns the standard phrase only when isRemoteBlock is false. With the flag
     * true, a null or unknown code returns "".
     */
    public String internalGetType()
	{
	
		if ( isRemoteBlock == false && this.type == null )
			return "Uses standard protocols";
		else 
		{
			AdminLogger.trace("Bean protocol type: "+type);
			String type = "";
			if ( this.type != null && this.type.equalsIgnoreCase("Remote"))
				type = "Uses standard protocols";
			else if ( this.type != null && this.type.equalsIgnoreCase("CMUMBOX"))	
				type = "Uses enhanced protocol";
			else if ( this.type != null && this.type.equalsIgnoreCase("JES2"))	
				type = "Uses JES2";
			return type;
		}
	}

    /**
     * "JES2" is accepted both as its phrase and as the code itself; other unmatched input is
     * stored unchanged.
     */
    public void setType (String type) {
		AdminLogger.trace("In Set protocol Type : ");
		this.type = type;
		AdminLogger.trace("SetType : "+this.type);
		if ( type  == null || type.length() <= 0 )
			return;
		else
		{
			AdminLogger.trace("SetType : "+this.type);

			if(this.type.equalsIgnoreCase("Uses standard protocols"))
				this.type = "Remote";
			else if(this.type.equalsIgnoreCase("Uses enhanced protocol"))
				this.type = "CMUMBOX";
			else if (this.type.equalsIgnoreCase("Uses JES2") || this.type.equalsIgnoreCase("JES2") )
				this.type = "JES2";
 
			AdminLogger.trace("The value of type : "+this.type);

		}	//	End of Else
	}

	/**
	 * This getter writes the field. With isRemoteBlock false, a null or empty value is replaced by
	 * "NO". With it true, the stored value is wiped to "" on every read.
	 */
	public String getDisconnectInterval() {
		if ( isRemoteBlock == false )
		{
			if ( disconnectInterval  == null || disconnectInterval.length() <= 0 )
				disconnectInterval = "NO" ;
		}
		else 
		{
			disconnectInterval = "";
		}

		return disconnectInterval;
	}

    
    public void setDisconnectInterval (String disconnectInterval) {
		this.disconnectInterval = disconnectInterval;
	}

	/**
	 * disconnectEnable is copied by the copy constructor through this method.
	 */
	public String internalGetDisconnectEnable() {
		AdminLogger.trace("Internal Get disconnectEna: "+ disconnectEnable);
		return disconnectEnable;
	}
    
    public void internalSetDisconnectEnable (String disconnectEnable) {
		this.disconnectEnable = disconnectEnable;
	}

	public String getLogonMessage() {
		return logonMessage;
	}
    
    public void setLogonMessage (String logonMessage) {
		this.logonMessage = logonMessage;
	}

	public String getLogoffMessage() {
		return logoffMessage;
	}
    
    public void setLogoffMessage (String logoffMessage) {
		this.logoffMessage = logoffMessage;
	}

	public String getSendBufferMaxSize() {
		return sendBufferMaxSize;
	}
    
    public void setSendBufferMaxSize(String sendBufferMaxSize) {
		this.sendBufferMaxSize = sendBufferMaxSize;
	}

	public String getBlock() {
		return block;
	}
    
    public void setBlock (String block) {
		this.block = block;
	}

	public String getBatchSeparator()
	{ 
		return batchSeparator;
	}
	
	/**
	 * Codes are compared ignoring case, and the short and long forms are both accepted, for
	 * example "OPT2" or "OPTION2" gives the ETX phrase. Unknown codes and a null field with the
	 * flag true return "".
	 */
	public String internalGetBatchSeparator()
    {
		if ( isRemoteBlock == false && this.batchSeparator == null )
			return "Send batches as 1 file; mark as each is transmitted";//Default Option
		else 
		{
			String batchSeparator = "";
			if ( this.batchSeparator != null && this.batchSeparator.equalsIgnoreCase("NONE"))					
				batchSeparator = "Send batches as 1 file; mark as each is transmitted"; // Default Value
			else if ( this.batchSeparator != null && (this.batchSeparator.equalsIgnoreCase("OPT3")||this.batchSeparator.equalsIgnoreCase("OPTION3")))
				batchSeparator = "Send batches as 1 file; mark after all transmitted";
			else if ( this.batchSeparator != null && (this.batchSeparator.equalsIgnoreCase("OPT1")||this.batchSeparator.equalsIgnoreCase("OPTION1")))
					batchSeparator = "Separate batches using RJE";
			else if ( this.batchSeparator != null && (this.batchSeparator.equalsIgnoreCase("OPT2")||this.batchSeparator.equalsIgnoreCase("OPTION2")))
							batchSeparator = "Separate batches using ETX";
							return batchSeparator;
		}
	}

    /**
     * Reads isRemoteBlock at call time. With it false, setBatchSeparator("") stores "NONE"; with
     * it true, "" stays. Unmatched non-empty input is stored as given.
     */
    public void setBatchSeparator(String batchSeparator) 
    {
		this.batchSeparator = batchSeparator;
		if ( isRemoteBlock == false && ( batchSeparator   == null || batchSeparator.length() <= 0 ) )
			this.batchSeparator = "NONE"; // Default Value
		else 
		{
			if ( batchSeparator != null && batchSeparator.equalsIgnoreCase("Send batches as 1 file; mark as each is transmitted"))
				this.batchSeparator = "NONE"; // Default Value
			else if ( batchSeparator != null && batchSeparator.equalsIgnoreCase("Send batches as 1 file; mark after all transmitted"))
				this.batchSeparator = "OPT3";
			else if ( batchSeparator != null && batchSeparator.equalsIgnoreCase("Separate batches using RJE"))
					this.batchSeparator = "OPT1";
			else if ( batchSeparator != null && batchSeparator.equalsIgnoreCase("Separate batches using ETX"))
					this.batchSeparator = "OPT2";
		}
	}

	public String getCompression() {
		return compression;
	}
    
    public void setCompression (String compression) {
		this.compression = compression;
	}

	/**
	 * Like getDisconnectInterval, this read writes "NO" into an empty field when isRemoteBlock is
	 * false. With the flag true, the stored value is returned untouched.
	 */
	public String getScan() { 
  		if ( isRemoteBlock == false )
		{
			if ( scan  == null|| scan.length()<=0 )
			scan = "NO";
		}
		return scan;
	}
    
    public void setScan (String scan) {
		this.scan = scan;
	}

	public String getTruncate() {
		return truncate;
	}
    
    public void setTruncate (String truncate) {
		this.truncate = truncate;
	}

	public String getDataFormat() {
		return dataFormat;
	}
	
	/**
	 * Only BINARY has a phrase; any other code is returned unchanged. A null field returns ""
	 * whatever the flag.
	 */
	public String internalGetDataFormat()
    {
		if ( isRemoteBlock == false && this.dataFormat == null )
			return "";
		else 
		{
			String dataFormat = "";

			if ( this.dataFormat != null )
			{
				if( this.dataFormat.equalsIgnoreCase("BINARY") )
					dataFormat = "Binary or unknown";
				else
					dataFormat = this.dataFormat; 
			}
			return dataFormat; 
		}
	}
   
    /**
     * Only "Binary or unknown" is rewritten to BINARY; anything else, including null, is kept as
     * given.
     */
    public void setDataFormat (String dataFormat) {
		this.dataFormat = dataFormat;
		if ( dataFormat  == null || dataFormat.length() <= 0 )
			return;
		else 
		{
			if(this.dataFormat.equalsIgnoreCase("Binary or unknown"))
				this.dataFormat = "BINARY";
		}

    }

    public String getAutoConvert() {
		return autoConvert;
	}
    
    /**
     * NONE maps to "Same as source data", and other codes pass through. A null field gives the
     * default phrase only when isRemoteBlock is false, otherwise "".
     */
    public String internalGetAutoConvert()
    {
		if ( isRemoteBlock == false && this.autoConvert == null )
			return "Same as source data"; // DEFAULT OPTION
		else 
		{
			String autoConvert = "";
			if ( this.autoConvert != null )
			{
				if(this.autoConvert.equalsIgnoreCase("NONE"))
					autoConvert = "Same as source data";
				else
					autoConvert = this.autoConvert;
			}
			return autoConvert;
		}
	}

    /**
     * Reverse of internalGetAutoConvert: only "Same as source data" becomes NONE.
     */
    public void setAutoConvert (String autoConvert) {
		this.autoConvert = autoConvert;
		if ( autoConvert  == null || autoConvert.length() <= 0 )
			return;
		else
		{
			if(this.autoConvert.equalsIgnoreCase("Same as source data"))
				this.autoConvert = "NONE";
		}
	}

	public String getDirForm() {
		return dirForm;
	}

    /**
     * MVS is shown as "OS/390" and other codes unchanged. A null field gives "UNIX" only when
     * isRemoteBlock is false.
     */
    public String internalGetDirForm()
	{
		if ( isRemoteBlock == false && this.dirForm == null )
			return "UNIX";
		else 
		{
			String dirForm = "";
			if ( this.dirForm != null)
			{
				if(this.dirForm.equalsIgnoreCase("MVS"))
					dirForm = "OS/390";
				else
					dirForm = this.dirForm;
			}	
			return dirForm;
		}
	}
    
    /**
     * Only "OS/390" is rewritten, to MVS, so the pair with internalGetDirForm round-trips.
     */
    public void setDirForm(String dirForm) {
		this.dirForm = dirForm;
	if ( dirForm  == null || dirForm.length() <= 0 )
		return;
	else 
	{
		if(this.dirForm.equalsIgnoreCase("OS/390"))
			this.dirForm = "MVS";
	}
}	
	
	public String getRecordSeparator()	{ return recordSeparator; }

	/**
	 * LF, CR and CRLF become phrases. Any other code, including the "1E" default, is returned
	 * unchanged, and so is null when isRemoteBlock is true.
	 */
	public String internalGetRecordSeparator()
    {
		if ( isRemoteBlock == false && this.recordSeparator == null )
			return "1E"; // DEFAULT OPTION
		else 
		{	
			String recordSeparator = "";		
			if ( this.recordSeparator != null && this.recordSeparator.equalsIgnoreCase("LF"))						
				recordSeparator = "Line Feed";
			else if ( this.recordSeparator != null && this.recordSeparator.equalsIgnoreCase("CR"))
				recordSeparator = "Carriage Return";
			else if ( this.recordSeparator != null && this.recordSeparator.equalsIgnoreCase("CRLF"))
				recordSeparator = "Carriage Return Line Feed";
			else									
				recordSeparator = this.recordSeparator;
			return recordSeparator;
		}
	}
	
	/**
	 * Depends on isRemoteBlock at call time. With it false, empty or null input becomes "1E"; with
	 * it true, it is stored as given. The three phrases map back to LF, CR and CRLF.
	 */
	public void setRecordSeparator(String recordSeparator)
    {
		this.recordSeparator = recordSeparator;
		if ( isRemoteBlock == false && ( recordSeparator == null || recordSeparator.length() <= 0 ) )
			this.recordSeparator = "1E"; // Default value.
		else
		{
			if ( recordSeparator != null && recordSeparator.equalsIgnoreCase("Line Feed"))						
				this.recordSeparator = "LF";
			else if ( recordSeparator != null && recordSeparator.equalsIgnoreCase("Carriage Return"))
				this.recordSeparator = "CR";
			else if ( recordSeparator != null && recordSeparator.equalsIgnoreCase("Carriage Return Line Feed"))
				this.recordSeparator = "CRLF";
		}
	}

	public String getLogBatch() {
		return logBatch;
	}
    
    public void setLogBatch(String logBatch) {
		this.logBatch = logBatch;
	}

	public String getTranslationFileName() {
		return translationFileName;
	}
	
	public void setTranslationFileName(String translationFileName) {
		this.translationFileName = translationFileName;
	}

	public String getRemoteName() {
		return remoteName;
	}
    
    public void setRemoteName (String remoteName) {
		this.remoteName = remoteName;
	}

	public String getRemoteDescription() {
		return remoteDescription;
	}

    
    public void setRemoteDescription (String remoteDescription) {
		this.remoteDescription = remoteDescription;
	}

	public String getResource() {
		return resource;
	}
    
    public void setResource(String resource) {
		this.resource = resource;
	}

	public boolean internalGetIsRemoteBlock() {
		return isRemoteBlock;
	}

	public String internalGetScheduleName()
    {
		return scheduleName;
	}   
     
	public void internalSetScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public String getSendID() {
		return sendID;
	}   
    
	public void setSendID(String sendID)
    {
		this.sendID = sendID;
	}

	
	  /**
	   * Set this before setBatchSeparator, setRecordSeparator, getScan and getDisconnectInterval,
	   * since each reads the flag when it runs.
	   */
	  public void internalSetIsRemoteBlock(boolean isRemoteBlock) {
		this.isRemoteBlock = isRemoteBlock;
	}

	public boolean internalGetIsDirOn()
    {
		return isDirOn;
	}
    
    public void internalSetIsDirOn(boolean isDirOn) {
		this.isDirOn = isDirOn;
	}

	
	public String internalGetTranslationDir() {
		return translationDir;
	}
    
    public void internalSetTranslationDir(String translationDir) {
		this.translationDir = translationDir;
	}

	//get - Set methods end

	public String beanToXML()
	{
		// A new handler is made per call and given this bean with the type argument "RSD".
		AdminXMLHandler axh=new AdminXMLHandler();
		return axh.beanToXML(this,"RSD");
	}

	/**
	 * Same as beanToXML() but lets the caller choose the type argument passed to the handler.
	 */
	public String beanToXML(String type)
	{
		AdminXMLHandler axh=new AdminXMLHandler();
		return axh.beanToXML(this,type);
	}

	/**
	 * The handler writes the parsed values into this bean, so the setters' phrase-to-code
	 * conversions apply only if the handler calls them.
	 */
	public void XMLToBean(String xml)
	{
		AdminXMLHandler axh=new AdminXMLHandler();
		axh.XMLToBean(xml,this);
	}
	

}
	//End RsdBisyncBean

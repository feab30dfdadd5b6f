/*
 * Holds the settings of one remote file-transfer connection, almost all as strings, and converts
 * between the short codes it stores and the labels that the internalGet... methods return. Several
 * settings have two forms that are kept in step by hand. Ciphers, MAC, port range, mailbox list
 * and ftp script are stored as delimited strings: the Vector setters join into those strings and
 * the Vector getters split them again. The ftpPutOptions string is built from its sub-fields by
 * getFtpPutOptions and split back into them by setFtpPutOptions. The isRemoteBlock flag changes
 * several fallbacks and decides whether the mailbox list lives in mailboxList or sendID, and XML
 * conversion is passed to AdminXMLHandler.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class RsdFtpBean implements AcdRemote, Serializable {
private String protocol;
private String hostnameOrIpAddress;
private String ftpPort;
private String type;
private String remoteUserName;
private String remotePassword;
private String confirmRemotePassword;
/**
 * Any non-empty value makes getRemotePassword replace remotePassword with the marker "delete ~~~".
 */
private String deleteRemotePassword;
private String securityProtocolFile;
private String portRange;
private String portRetries;
private String portRetryWaitTime;
private String spdDir;
private boolean isDirOn;
private String knownHosts;
private String trustHostkey;
private String compression;
private String preferredAuthentication;
private String checkHostIP;
private String MAC;
private String ciphers;
private String pubKeyAuthentication;
private String passwordAuthentication;
/**
 * Comma-joined mailbox names used when isRemoteBlock is false; inside a remote block the same list
 * is kept in sendID instead.
 */
private String mailboxList;
private String receiveDir;
private String sendDir;
private String remoteFileName;
private String remoteFilenameLength;
private String renameFile;
private String autoConvert;
private String mode;
private String batchSeparator;
private String mbxSep;
private String dataFormat;
private String dirForm;
private String logBatch;
private String translationFileName;
private String translationDir;
private String ftpPutOptions;

//sub-parameters for ftpputoptions
private String mailboxID;
private String batchID;
private String opBatchID;
private String dataType;
private String extractOnce;
private String automaticRouting;
/**
 * Written by their internalSet methods and by setFtpPutOptions, but internalGetMULTXMIT,
 * internalGetTO and internalGetXMIT report from extr rather than from these fields.
 */
private String MULTXMIT;
private String TO;
private String XMIT;
private String password;

/**
 * Names which one of EO, MULTXMIT, TO and XMIT is active; internalGetEXTRBH fills in "er" when it
 * is empty, and setFtpPutOptions starts each non-empty parse from "ER".
 */
private String extr;

//sub-parameters for ftpscript
private String ftpScript;
private boolean ftpScriptPasswordChanged;
private boolean fwError;
private String fwIP;
private String fwPort;
private String fwUser;
private String fwPass;

private String sessionStart;
private String sessionEnd;
private String preSend;
private String postSend;
private String preReceive;
private String postReceive;
private String getCommand;
/**
 * Vector views of the delimited strings. Each Vector getter rebuilds its list from the string, so
 * edits to a returned Vector do not reach the string until the Vector is passed to the matching
 * setter.
 */
private Vector ftpScriptList;
private Vector portRangeList;
/**
 * Stored and returned as given; unlike portRangeList it is never joined into portRange.
 */
private Vector portRangeTempList;
private Vector mboxTempList;
private Vector cipherList;
private Vector macList;

private Vector mboxList;

private String remoteName;
private String remoteDescription;
private String resource;
private String passive;
private String sendID;
private String scheduleName;
private String SUnique;
/**
 * When true, mailbox lists go to sendID, and the rename, auto-convert, batch separator, data
 * format and dir form accessors skip the fallback they otherwise apply to a null or empty value.
 */
private boolean isRemoteBlock;
private boolean secureFtp;
private int scriptIndex;


/**
 * Starts from stored codes, not labels. For example, mode "SENDRECEIVE" matches "SendReceive"
 * case-insensitively, so internalGetMode reports "Send then receive". In the same way,
 * batchSeparator "NONE" reports "Send batches as 1 file; mark as each is transmitted".
 */
public RsdFtpBean() { 
protocol = "";
hostnameOrIpAddress = "";
ftpPort = "";
type = "Remote";
remoteUserName = "";
remotePassword = "";
securityProtocolFile = "";
spdDir = "";
portRange = "";
portRetries = "";
portRetryWaitTime = "";
knownHosts = "";
trustHostkey = "";
compression = "";
preferredAuthentication = "";
checkHostIP = "";
MAC = "";
ciphers = "";
pubKeyAuthentication = "";
passwordAuthentication = "";
mailboxList = "";
receiveDir = "";
sendDir = "";
remoteFileName = "";
remoteFilenameLength = "";
renameFile = "YES";
autoConvert = "NONE";
mode = "SENDRECEIVE";
batchSeparator = "NONE";
mbxSep = "NO";
dataFormat = "";
dirForm = "UNIX";
logBatch = "NO";
translationFileName = "ascebd.tbl";
translationDir = "";
ftpPutOptions = "";

//sub-parameters for ftpputoptions
mailboxID = "";
batchID = "";
opBatchID = "";
dataType = "";
extractOnce = "NO";
automaticRouting = "NO";
MULTXMIT = "NO";
TO = "NO";
XMIT = "NO";
password = "";
extr = "";

//sub-parameters for ftpscript
ftpScript = "";
fwError = false;
fwIP = "";
fwPort = "";
fwUser = "";
fwPass = "";

sessionStart = "";
sessionEnd = "";
preSend = "";
postSend = "";
preReceive = "";
postReceive = "";
getCommand = "";
ftpScriptList = null;
portRangeList = null;
portRangeTempList = null;
mboxTempList = null;
mboxList = null;
macList = null;
cipherList = null;

remoteName = "";
remoteDescription = "";
resource = "";
passive = "";
sendID = "";
batchID = "";
opBatchID = "";
scheduleName = "";
SUnique = "";
deleteRemotePassword = "";
confirmRemotePassword = "";

isRemoteBlock = false;
isDirOn = false;
scriptIndex = -1;
secureFtp = false;

ftpScriptPasswordChanged = false;
}


/**
 * Empties nearly every field instead of restoring the constructor defaults, so type, renameFile,
 * mode and similar fields become empty. protocol, cipherList and macList keep their values. With
 * type empty, internalGetType still reports "Uses standard protocols". With isRemoteBlock reset to
 * false, getRenameFile reports "NO".
 */
public void resetAllFields() {
hostnameOrIpAddress = "";
ftpPort = "";
type = "";
remoteUserName = "";
remotePassword = "";
securityProtocolFile = "";
spdDir = "";
portRange = "";
portRetries = "";
portRetryWaitTime = "";
knownHosts = "";
trustHostkey = "";
compression = "";
preferredAuthentication = "";
checkHostIP = "";
MAC = "";
ciphers = "";
pubKeyAuthentication = "";
passwordAuthentication = "";
mailboxList = "";
receiveDir = "";
sendDir = "";
remoteFileName = "";
remoteFilenameLength = "";
renameFile = "";
autoConvert = "";
mode = "";
batchSeparator = "";
mbxSep = "";
dataFormat = "";
dirForm = "";
logBatch = "";
translationFileName = "";
translationDir = "";
ftpPutOptions = "";

//sub-parameters for ftpputoptions
mailboxID = "";
batchID = "";
dataType = "";
extractOnce = "";
automaticRouting = "";
MULTXMIT = "";
TO = "";
XMIT = "";
password = "";
extr = "";

//sub-parameters for ftpscript
ftpScript = "";
fwError = false;
fwIP = "";
fwPort = "";
fwUser = "";
fwPass = "";

sessionStart = "";
sessionEnd = "";
preSend = "";
postSend = "";
preReceive = "";
postReceive = "";
getCommand = "";
ftpScriptList = null;
portRangeList = null;
portRangeTempList = null;
mboxTempList = null;
mboxList = null;

remoteName = "";
remoteDescription = "";
resource = "";
passive = "";
sendID = "";
batchID = "" ;
opBatchID = "";
scheduleName = "";
SUnique = "";
deleteRemotePassword="";
confirmRemotePassword="";

isRemoteBlock = false;
isDirOn = false;
scriptIndex = -1;
secureFtp = false;

ftpScriptPasswordChanged = false;
}


/**
 * Empties only the option fields (security options such as knownHosts and ciphers, retries,
 * transfer modes, formats and type). Host, credentials, directories, lists and the put-option IDs
 * are kept.
 */
public void resetDefaults() {
	
	dataType = "";
	extractOnce = "";
	automaticRouting = "";
knownHosts = "";
trustHostkey = "";
compression = "";
preferredAuthentication = "";
checkHostIP = "";
MAC = "";
ciphers = "";
pubKeyAuthentication = "";
passwordAuthentication = "";
	portRetries = "";
	portRetryWaitTime = "";
	MULTXMIT = "";
	TO = "";
	XMIT = "";
	dirForm = "";
	logBatch = "";
	translationFileName = "";
	renameFile = "";
	autoConvert = "";
	mode = "";
	batchSeparator = "";
	mbxSep = "";
	dataFormat = "";
	type = "";

}

/**
 * Copies from another bean through its getters. The no-arg constructor is not run, so fields not
 * copied here keep Java defaults of null, false or 0. These are cipherList, macList,
 * mboxTempList, isDirOn, scriptIndex, the fw fields, deleteRemotePassword, confirmRemotePassword
 * and ftpScriptPasswordChanged. scriptIndex is therefore 0 here, not -1. A null argument leaves
 * every field at those defaults.
 */
public RsdFtpBean(RsdFtpBean rfBean) {
	
if(rfBean!=null) {
	
	protocol = rfBean.internalGetProtocol();
	hostnameOrIpAddress = rfBean.getHostnameOrIpAddress();
	ftpPort = rfBean.getFtpPort();
	type = rfBean.getType();
	remoteUserName = rfBean.getRemoteUserName();
	// The raw field is read, because getRemotePassword can replace it with the delete marker.
	remotePassword = rfBean.internalGetRemotePassword();
	securityProtocolFile = rfBean.getSecurityProtocolFile();
	portRange = rfBean.getPortRange();
	portRetries = rfBean.getPortRetries();
	portRetryWaitTime = rfBean.getPortRetryWaitTime();

	mailboxList = rfBean.getMailboxList();
	receiveDir = rfBean.getReceiveDir();
	sendDir = rfBean.getSendDir();
	remoteFileName = rfBean.getRemoteFileName();
	remoteFilenameLength = rfBean.getRemoteFilenameLength();
	// getRenameFile can write "NO" into the source bean's empty renameFile before returning it.
	renameFile = rfBean.getRenameFile();
	autoConvert = rfBean.getAutoConvert();
	mode = rfBean.getMode();
	batchSeparator = rfBean.getBatchSeparator();
	mbxSep = rfBean.getMbxSep();
	dataFormat = rfBean.getDataFormat();
	dirForm = rfBean.getDirForm();
	logBatch = rfBean.getLogBatch();
	translationFileName = rfBean.getTranslationFileName();
	// getFtpPutOptions rebuilds the string from the source's sub-fields and does not return it as
	// stored.
	ftpPutOptions = rfBean.getFtpPutOptions();

	//the following are for subparameters for ftpputoptions
	mailboxID = rfBean.internalGetMailboxID();
	batchID = rfBean.getBatchID();
	opBatchID = rfBean.internalGetOPBatchID();
	// Copies the stored code (A, E or B), not the label from internalGetDataType.
	dataType = rfBean.dataType;
	extractOnce = rfBean.internalGetExtractOnce();
	automaticRouting = rfBean.internalGetAutomaticRouting();
	// These getters return "YES" or "" derived from the source's extr, which is copied as well.
	extr = rfBean.extr;
	MULTXMIT = rfBean.internalGetMULTXMIT();
	TO = rfBean.internalGetTO();
	XMIT = rfBean.internalGetXMIT();
	password = rfBean.internalGetPassword();

	//the following are for subparameters for ftpscript
	ftpScript = rfBean.getFtpScript();
	sessionStart = rfBean.getSessionStart();
	sessionEnd = rfBean.getSessionEnd();
	preSend = rfBean.getPreSend();
	postSend = rfBean.getPostSend();
	preReceive = rfBean.getPreReceive();
	postReceive = rfBean.getPostReceive();
	getCommand = rfBean.getGetCommand();
	ftpScriptList = rfBean.internalGetFtpScriptList();
	portRangeList = rfBean.internalGetPortRangeList();
	portRangeTempList = rfBean.internalGetPortRangeTempList();

	// Parsed from mailboxList or sendID according to the source's isRemoteBlock.
	mboxList= rfBean.internalGetMboxList();
	remoteName = rfBean.getRemoteName();
	remoteDescription = rfBean.getRemoteDescription();
	resource = rfBean.getResource();
	passive = rfBean.getPassive();
	sendID = rfBean.getSendID();
	scheduleName = rfBean.internalGetScheduleName();
	SUnique = rfBean.getSUnique();
	// Assigned directly, so unlike internalSetIsRemoteBlock this does not clear the mailboxList
	// copied above.
	isRemoteBlock = rfBean.internalGetIsRemoteBlock();
	secureFtp = rfBean.internalGetSecureFtp();
	spdDir = rfBean.internalGetSpdDir();
	translationDir = rfBean.internalGetTranslationDir();
	
	knownHosts = rfBean.getKnownHosts();
	trustHostkey = rfBean.getTrustHostkey();
	compression = rfBean.getCompression();
	preferredAuthentication = rfBean.getPreferredAuthentication();
	checkHostIP =rfBean.getCheckHostIP();
	MAC = rfBean.getMAC();
	ciphers = rfBean.getCiphers();
	pubKeyAuthentication = rfBean.getPubKeyAuthentication();
	passwordAuthentication = rfBean.getPasswordAuthentication();

}
}


public String getHostnameOrIpAddress() {
	return hostnameOrIpAddress;
}

public String getBatchID() {
	return batchID;
}


public void setBatchID(String batchID) {
	this.batchID = batchID;
}




public void setHostnameOrIpAddress(String hostnameOrIpAddress) {
	this.hostnameOrIpAddress = hostnameOrIpAddress;
}

public String getFtpPort() {
	return ftpPort;
}

public void setFtpPort(String ftpPort) {
	this.ftpPort = ftpPort;
}

public String getType() {
	return type;
}

public String internalGetProtocol() {
	return protocol;
}




public void setProtocol(String protocol) {
	this.protocol = protocol;
}



/**
 * Only "CMUMBOX" (any case) gives the enhanced label; "Remote", null, empty and every other value
 * give "Uses standard protocols".
 */
public String internalGetType() 
{
	if (!isRemoteBlock && this.type == null) {
		return "Uses standard protocols";
	}
	String type = "";
	if (this.type != null && this.type.equalsIgnoreCase("Remote"))
		type = "Uses standard protocols";
	else if (this.type != null && this.type.equalsIgnoreCase("CMUMBOX"))
		type = "Uses enhanced protocol";
	else
		type = "Uses standard protocols";
	return type;
}

public void setType(String type) {
	this.type = type;

}
public String getKnownHosts() {
	return knownHosts;
}

public void setKnownHosts(String knownHosts) {
	this.knownHosts = knownHosts;
}


public String getTrustHostkey() {
	return trustHostkey;
}

public void setTrustHostkey(String trustHostkey) {
	this.trustHostkey = trustHostkey;
}


public String getCompression() {
	return compression;
}

public void setCompression(String compression) {
	this.compression = compression;
}

public String getMAC() {
	return MAC;
}

public void setMAC(String MAC) {
	this.MAC = MAC;
}

public String getCiphers() {
	return ciphers;
}

public void setCiphers(String ciphers) {
	this.ciphers = ciphers;
}

public String getPreferredAuthentication() {
	return preferredAuthentication;
}

public void setPreferredAuthentication(String preferredAuthentication) {
	this.preferredAuthentication = preferredAuthentication;
}

public String getCheckHostIP() {
	return checkHostIP;
}

public void setCheckHostIP(String checkHostIP) {
	this.checkHostIP = checkHostIP;
}

public String getPubKeyAuthentication() {
	return pubKeyAuthentication;
}

public void setPubKeyAuthentication(String pubKeyAuthentication) {
	this.pubKeyAuthentication = pubKeyAuthentication;
}

public String getPasswordAuthentication() {
	return passwordAuthentication;
}

public void setPasswordAuthentication(String passwordAuthentication) {
	this.passwordAuthentication = passwordAuthentication;
}



/**
 * Joins the entries with commas and drops the trailing one: ["a","b"] gives "a,b" and an empty
 * Vector gives "". A null argument leaves both ciphers and cipherList unchanged. Entries are cast
 * to String, so a non-String entry throws ClassCastException.
 */
public void internalSetCipherList(Vector cipherList) 
{
		AdminLogger.trace("Setting ciphers");
		if (cipherList == null)
			return;
		this.cipherList = cipherList;

		StringBuffer buf = new StringBuffer();

		Iterator ie = this.cipherList.iterator();
		AdminLogger.trace("After getting the iterator");

		while (ie.hasNext()) {
			buf.append((String) ie.next());
			buf.append(",");
		}
		AdminLogger.trace("before doing buf.tostrin");
		if(buf.toString() !=null && buf.toString().length() > 0)
			this.ciphers = buf.toString().substring(0,buf.toString().length()-1);
		else
			this.ciphers="";
		
		AdminLogger.trace("After doing buf.tostr");
}

/**
 * Splits ciphers on commas with StringTokenizer, which skips empty pieces: "a,,b" gives [a, b] and
 * "" gives an empty Vector. The new Vector also replaces cipherList. A null ciphers returns null
 * and leaves cipherList as it was.
 */
public Vector internalGetCipherList() {
	Vector temp = new Vector();

	AdminLogger.trace("in internalGetCipherList ciphers=" + this.ciphers);
	if (this.ciphers == null)
		return null;

	StringTokenizer t = new StringTokenizer(this.ciphers, ",");
	this.cipherList = new Vector();

	while (t.hasMoreTokens()) {
		temp.add(t.nextToken());
	}
	this.cipherList = temp;
	return temp;
}

 
/**
 * Same join as internalSetCipherList, writing the result to MAC.
 */
public void internalSetMACList(Vector macList) 
{
		AdminLogger.trace("Setting macs");
		if (macList == null)
			return;
		this.macList = macList;

		StringBuffer buf = new StringBuffer();

		Iterator ie = this.macList.iterator();
		AdminLogger.trace("After getting the iterator");

		while (ie.hasNext()) {
			buf.append((String) ie.next());
			buf.append(",");
		}
		AdminLogger.trace("before doing buf.tostrin");
		if(buf.toString() !=null && buf.toString().length() > 0)
			this.MAC = buf.toString().substring(0,buf.toString().length()-1);
		else
			this.MAC="";
		
		AdminLogger.trace("After doing buf.tostr");
}

/**
 * Same split as internalGetCipherList, reading MAC and replacing macList.
 */
public Vector internalGetMACList() {
	Vector temp = new Vector();

	AdminLogger.trace("in internalGetMACList mac=" + this.MAC);
	if (this.MAC == null)
		return null;

	StringTokenizer t = new StringTokenizer(this.MAC, ",");
	this.macList = new Vector();

	while (t.hasMoreTokens()) {
		temp.add(t.nextToken());
	}
	this.macList = temp;
	return temp;
}

public String getRemoteUserName() {
	return remoteUserName;
}

public void setRemoteUserName(String remoteUserName) {
	this.remoteUserName = remoteUserName;

}

/**
 * When deleteRemotePassword is non-empty, this overwrites the field itself with "delete ~~~".
 * Later reads, including internalGetRemotePassword, then see the marker. Otherwise the stored
 * value is returned unchanged.
 */
public String getRemotePassword() {

	if( internalGetDeleteRemotePassword() !=null && internalGetDeleteRemotePassword().length() >0)
	{
	remotePassword = "delete";
	if(remotePassword !=null && remotePassword.length()  >0 )
		remotePassword = remotePassword + " ~~~";

	}
	return remotePassword;
}

public String internalGetRemotePassword() {
	return remotePassword;
}
public String internalGetDeleteRemotePassword() {
	return deleteRemotePassword;
}

public void internalSetDeleteRemotePassword(String deleteRemotePassword) {
	this.deleteRemotePassword = deleteRemotePassword;
}

public String internalGetConfirmRemotePassword() {
	return confirmRemotePassword;
}

public void internalSetConfirmRemotePassword(String confirmRemotePassword) {
	this.confirmRemotePassword = confirmRemotePassword;
}

public void setRemotePassword(String remotePassword) {
	this.remotePassword = remotePassword;
}

public void internalSetRemotePassword(String remotePassword) {
	
	this.remotePassword = remotePassword; 
}

public boolean internalGetSecureFtp() {
	return secureFtp;
}
public void internalSetSecureFtp(boolean secureFtp) {
	
	this.secureFtp = secureFtp; 
}

public String getSecurityProtocolFile() {
	return securityProtocolFile;
}

public void setSecurityProtocolFile(String securityProtocolFile) {
	this.securityProtocolFile = securityProtocolFile;
}

public String getPortRange() {
	return portRange;
}

/**
 * Keeps the Vector as given without joining it into portRange; null is ignored.
 */
public void internalSetPortRangeTempList(Vector portRangeTempList){

		AdminLogger.trace("Setting port Range");
			if (portRangeTempList == null)
				return;
	    this.portRangeTempList=portRangeTempList;
		}
/**
 * Same comma join as internalSetCipherList, writing portRange: ["a","b"] gives "a,b".
 */
public void internalSetPortRangeList(Vector portRangeList) 
{
		AdminLogger.trace("Setting port Range");

		if (portRangeList == null)
			return;
		this.portRangeList = portRangeList;

		StringBuffer buf = new StringBuffer();

		Iterator ie = this.portRangeList.iterator();
		AdminLogger.trace("After getting the iterator");

		while (ie.hasNext()) {
			buf.append((String) ie.next());
			buf.append(",");
		}
		AdminLogger.trace("before doing buf.tostrin");
		if(buf.toString() !=null && buf.toString().length() > 0)
			this.portRange = buf.toString().substring(0,buf.toString().length()-1);
		else
			this.portRange="";
		
		AdminLogger.trace("After doing buf.tostr");
}

/**
 * Splits portRange on commas, skipping empty pieces, and caches the result in portRangeList; a
 * null portRange returns null.
 */
public Vector internalGetPortRangeList() {
	Vector temp = new Vector();

	AdminLogger.trace("in internalGetPortRangeList portrange=" + this.portRange);
	if (this.portRange == null)
		return null;

	StringTokenizer t = new StringTokenizer(this.portRange, ",");
	this.portRangeList = new Vector();

	while (t.hasMoreTokens()) {
		temp.add(t.nextToken());
	}
	this.portRangeList = temp;
	return temp;
}
public Vector internalGetPortRangeTempList() {
	return portRangeTempList;
}

public void setPortRange(String portRange) {
	this.portRange = portRange;
}

public String getPortRetries() {
	return portRetries;
}

public void setPortRetries(String portRetries) {
	this.portRetries = portRetries;
}

public String getPortRetryWaitTime() {
	return portRetryWaitTime;
}

public void setPortRetryWaitTime(String portRetryWaitTime) {
	this.portRetryWaitTime = portRetryWaitTime;
}

public String getMailboxList() {
	return mailboxList;
}

public void internalSetMboxTempList(Vector mboxTempList)
{
	this.mboxTempList=mboxTempList;
}

public Vector internalGetMboxTempList()
{
	return mboxTempList;
}

/**
 * Joins with commas like the other list setters. The result goes to mailboxList outside a remote
 * block and to sendID inside one, so isRemoteBlock must already be set. Null leaves everything
 * unchanged.
 */
public void internalSetMboxList(Vector mboxList) 
{ 
	if (mboxList == null)
		return;
	this.mboxList = mboxList;

	StringBuffer buf = new StringBuffer();

	Iterator ie = this.mboxList.iterator();
	while (ie.hasNext()) {
		buf.append((String) ie.next());
		buf.append(",");
	}
	if(!isRemoteBlock)
	{
		if(buf.toString() !=null && buf.toString().length() > 0)
			this.mailboxList = buf.toString().substring(0,buf.toString().length()-1);
		else
			this.mailboxList="";
	}
	else
	{
		if(buf.toString() !=null && buf.toString().length() > 0)
			this.sendID = buf.toString().substring(0,buf.toString().length()-1);
		else
			this.sendID="";
	}

	AdminLogger.trace("mailboxList=" + this.mailboxList);

}

/**
 * Reads back from whichever field internalSetMboxList wrote, chosen by the current isRemoteBlock,
 * so toggling the flag between the two calls reads the other field. A null source returns null
 * with mboxList untouched.
 */
public Vector internalGetMboxList() 
{
	String list = null;
	Vector temp = new Vector();

	AdminLogger.trace("in internalGetMboxList mboxList=" + this.mailboxList);
	if(!isRemoteBlock) {
		if (this.mailboxList == null)
			return null;
		list = this.mailboxList;
	}
	else {
		if (this.sendID == null)
			return null;
		list = this.sendID;
	}

	StringTokenizer t = new StringTokenizer(list, ",");
	this.mboxList = new Vector();

	while (t.hasMoreTokens()) {
		temp.add(t.nextToken());
	}
	this.mboxList = temp;
	return temp;
}

public void setMailboxList(String mailboxList) {
	this.mailboxList = mailboxList;
}

public String getReceiveDir() {
	return receiveDir;
}

public void setReceiveDir(String receiveDir) {
	this.receiveDir = receiveDir;
}

public String getSendDir() {
	return sendDir;
}

public void setSendDir(String sendDir) {
	this.sendDir = sendDir;
}

public String getRemoteFileName() {
	return remoteFileName;
}

public void setRemoteFileName(String remoteFileName) {
	this.remoteFileName = remoteFileName;
}

public String getRemoteFilenameLength() {
	return remoteFilenameLength;
}

public void setRemoteFilenameLength(String remoteFilenameLength) {
	this.remoteFilenameLength = remoteFilenameLength;
}

/**
 * Outside a remote block, a null or empty value is replaced by "NO" and written back to the field,
 * so this getter changes state.
 */
public String getRenameFile() {
	if(!isRemoteBlock && (renameFile==null || renameFile.length() <=0))
		renameFile = "NO";
	return renameFile;
}


/**
 * Applies the same "NO" fallback as the getter, on write.
 */
public void setRenameFile(String renameFile) {
	this.renameFile = renameFile;
	if(!isRemoteBlock && (this.renameFile==null || this.renameFile.length() <=0))
		this.renameFile = "NO";

}

public String getAutoConvert() {
	return autoConvert;
}

/**
 * Turns the stored code "NONE" into the label "Same as source data" and passes other values
 * through. A null value gives the code "NONE" outside a remote block and null inside one.
 */
public String internalGetAutoConvert() {

	if( !isRemoteBlock && this.autoConvert ==null)
		return "NONE";

	String autoConvert = "";


	if (this.autoConvert != null && this.autoConvert.equalsIgnoreCase("NONE"))
		autoConvert = "Same as source data";
	else
		autoConvert = this.autoConvert;

	return autoConvert;




}



/**
 * Inverse of internalGetAutoConvert: only the label "Same as source data" (any case) is stored as
 * "NONE". Every other value, null and empty included, is kept as given.
 */
public void setAutoConvert(String autoConvert) {

	this.autoConvert = autoConvert;

	if (autoConvert == null || autoConvert.length() <= 0)
	{
	}
	else if (!(this.autoConvert != null
			&& this.autoConvert.equalsIgnoreCase("Same as source data")))
			return ;
	else
		this.autoConvert = "NONE";

	
}


public String getMode() {

	return this.mode;
}

/**
 * Accepts both slash and run-together forms: "SENDRECEIVE" or "send/Receive" both give "Send then
 * receive". Unrecognised values, including "", return "".
 */
public String internalGetMode() {

	if (this.mode == null)
		return "";

	String mode = "";

	if (this.mode.equalsIgnoreCase("sendonly"))
		mode = "Send only";
	else if (this.mode.equalsIgnoreCase("receiveonly"))
		mode = "Receive only";
	else if (this.mode.equalsIgnoreCase("send/Receive")
			|| this.mode.equalsIgnoreCase("SendReceive"))
		mode = "Send then receive";
	else if (this.mode.equalsIgnoreCase("receive/Send")
			|| this.mode.equalsIgnoreCase("ReceiveSend"))
		mode = "Receive then send";

	return mode;

}


/**
 * Maps the four labels back to codes: "Send only" to "sendonly", "Receive only" to "receiveonly",
 * "Send then receive" to "SendReceive" and "Receive then send" to "ReceiveSend". Any other value,
 * including null or empty, is stored unchanged, because the nested tests return as soon as no
 * label matches.
 */
public void setMode(String mode) {
	this.mode = mode;

	if (mode == null || mode.length() <= 0)
	{
	}
	else if (!(this.mode.equalsIgnoreCase("Send only")))
	{
		if (!(this.mode.equalsIgnoreCase("Receive only")))
		{
			if (!(this.mode.equalsIgnoreCase("Send then receive")))
				if (!(this.mode.equalsIgnoreCase("Receive then send")))
					 return ;
				else
					this.mode = "ReceiveSend";
			else
				this.mode = "SendReceive";
				
		}
		else
			this.mode = "receiveonly";

	}
	else
		this.mode = "sendonly";
}


public String getBatchSeparator() {
	return batchSeparator;
}

/**
 * Maps NONE, OPT3, OPT4 and OPT5 (OPTION3 to OPTION5 also accepted) to their labels; any other
 * stored value yields "". A null value gives the NONE label outside a remote block and "" inside
 * one.
 */
public String internalGetBatchSeparator() {

	if( !isRemoteBlock && this.batchSeparator ==null)
		return "Send batches as 1 file; mark as each is transmitted";

	String batchSeparator = "";

	if (this.batchSeparator != null && this.batchSeparator.equalsIgnoreCase("NONE"))
		batchSeparator = "Send batches as 1 file; mark as each is transmitted";
	else if (this.batchSeparator != null
			&& (this.batchSeparator.equalsIgnoreCase("OPT3") || this.batchSeparator.equalsIgnoreCase("OPTION3")))
		batchSeparator = "Send batches as 1 file; mark after all transmitted";
	else if (this.batchSeparator != null
			&& (this.batchSeparator.equalsIgnoreCase("OPT4") || this.batchSeparator.equalsIgnoreCase("OPTION4")))
		batchSeparator = "Send as individual files";
	else if (this.batchSeparator != null
			&& (this.batchSeparator.equalsIgnoreCase("OPT5") || this.batchSeparator.equalsIgnoreCase("OPTION5")))
		batchSeparator = "Send same batch IDs as one file. Different batch IDs are separated";

	return batchSeparator;
}


/**
 * Maps the labels back to NONE, OPT3, OPT4 or OPT5. Null or empty becomes "NONE" outside a remote
 * block. Inside one, and for any unmatched text such as a code already in stored form, the value
 * is kept as given.
 */
public void setBatchSeparator(String batchSeparator) {
	this.batchSeparator = batchSeparator;

	if(!isRemoteBlock && (batchSeparator ==null || batchSeparator.length() <=0))
		this.batchSeparator = "NONE";
	else if (batchSeparator != null
			&& batchSeparator
					.equalsIgnoreCase("Send batches as 1 file; mark as each is transmitted"))
		this.batchSeparator = "NONE";
	else if (batchSeparator != null
			&& batchSeparator
					.equalsIgnoreCase("Send batches as 1 file; mark after all transmitted"))
		this.batchSeparator = "OPT3";
	else if (batchSeparator != null
			&& batchSeparator.equalsIgnoreCase("Send as individual files"))
		this.batchSeparator = "OPT4";
	else if (batchSeparator != null
			&& batchSeparator
					.equalsIgnoreCase("Send same batch IDs as one file. Different batch IDs are separated"))
		this.batchSeparator = "OPT5";

}

public String getMbxSep() {
	return mbxSep;
}

public void setMbxSep(String mbxSep) {
	this.mbxSep = mbxSep;
}

public String getDataFormat() {
	return dataFormat;
}


/**
 * Turns "BINARY" into "Binary or unknown" and passes other values through; null yields "" in
 * either mode.
 */
public String internalGetDataFormat() {


	if (!isRemoteBlock && this.dataFormat == null)
		return "";

	String dataFormat = "";

	if (this.dataFormat != null) {
		if (this.dataFormat.equalsIgnoreCase("BINARY"))
			dataFormat = "Binary or unknown";
		else
			dataFormat = this.dataFormat;

	}

	return dataFormat;

}


/**
 * Stores the label "Binary or unknown" (any case) as "BINARY"; anything else is kept as given.
 */
public void setDataFormat(String dataFormat) {
	this.dataFormat = dataFormat;

	if (dataFormat == null || dataFormat.length() <= 0)
	{
	}
	else if (!(this.dataFormat
			.equalsIgnoreCase("Binary or unknown")))
		return ;
	else
		this.dataFormat = "BINARY";
}

public String getDirForm() {
	return dirForm;
}


/**
 * Shows "MVS" as "OS/390" and passes other values through; null yields "UNIX" outside a remote
 * block and null inside one.
 */
public String internalGetDirForm() {

	if( !isRemoteBlock && this.dirForm ==null)
		return "UNIX";

	String dirForm = "";

		if (this.dirForm != null
				&& this.dirForm.equalsIgnoreCase("MVS"))

			dirForm = "OS/390";
		else
			dirForm = this.dirForm;
		return dirForm;
	
}

/**
 * Stores "OS/390" (any case) as "MVS"; other values are kept as given.
 */
public void setDirForm(String dirForm) {

	this.dirForm = dirForm;
	if (dirForm == null || dirForm.length() <= 0)
	{
	}
	else if (!(this.dirForm
			.equalsIgnoreCase("OS/390")
			))
		return ;
	else
		this.dirForm = "MVS";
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

/**
 * Rebuilds the string from the sub-fields and overwrites ftpPutOptions with it, so whatever
 * setFtpPutOptions last received is replaced. Empty sub-fields are left out. Example: mailboxID
 * "M1", opBatchID "B7", dataType "A" and extr "TO" give ID=M1 BID=\'B7\' CODE=A TO=YES, with the
 * batch ID wrapped in backslash-quote pairs. Reading extr through internalGetEXTRBH also sets it
 * to "er" when it is empty.
 */
public String getFtpPutOptions() {
	String temp = "";
	String value = internalGetMailboxID();
	if (value != null && value.length() > 0)
		temp = temp + "ID=" + value + " ";

	value = internalGetOPBatchID();
	if (value != null && value.length() > 0)
		temp = temp + "BID=" + "\\'" + value + "\\'" + " ";

	// dataType is read raw, so CODE carries the short code (A, E or B) and not the label.
	value = dataType;
	if (value != null && value.length() > 0)
		temp = temp + "CODE=" + value + " ";

	value = internalGetEXTRBH();
	// At most one of these four checks can match, since extr holds a single value.
	if (value != null && value.equalsIgnoreCase("EO")) {
		temp = temp + "EO=YES" + " ";
	}
	

	if (value != null && value.equalsIgnoreCase("MULTXMIT"))
		temp = temp + "MULTXMIT=YES" + " ";

	if (value != null && value.equalsIgnoreCase("TO"))
		temp = temp + "TO=YES" + " ";

	if (value != null && value.equalsIgnoreCase("XMIT"))
		temp = temp + "XMIT=YES" + " ";

	value = internalGetAutomaticRouting();
	if (value != null && value.length() > 0)
		temp = temp + "TRIGGER=" + value + " ";

	value = internalGetPassword();
	if (value != null && value.length() > 0)
		temp = temp + "PASSWORD=" + value + " ";

	if (temp != null)
		temp = temp.trim();
	
	this.ftpPutOptions = temp;
	return this.ftpPutOptions;
}

/**
 * Parses the key=value form that getFtpPutOptions writes, keeping the raw text in ftpPutOptions.
 * The text is split at its last single quote, then backslashes, quotes and '$' become spaces.
 * Pairs are read from the first part and then from the part after the quote. Keys ID, BID, CODE,
 * EO, MULTXMIT or MX, TO, TRIGGER, PASSWORD and XMIT go to their fields, and unknown keys are
 * dropped.
 */
public void setFtpPutOptions(String ftpPutOptions) {
	
this.ftpPutOptions = ftpPutOptions;

if(this.ftpPutOptions ==null || this.ftpPutOptions.length() <=0)
	return;

String temp = this.ftpPutOptions;
String temp2 = null;
int index = 0;
String key = null;
String value = null;
// Reset before parsing, so a string without EO, MULTXMIT, TO or XMIT leaves none of them active.
internalSetEXTRBH("ER");

if(temp ==null || temp.length() <= 0)
	return;

	if (temp != null)
		temp = temp.replace('$', ' ');

	// Splitting here keeps the text after the quoted BID value apart. For ID=M1 BID=\'B7\' CODE=A
	// TO=YES, the first part cleans to "ID=M1 BID=  B7" and the second to "CODE=A TO=YES".
	if (temp.lastIndexOf('\'') >= 0) {

		temp2 = temp.substring(temp.lastIndexOf('\''));
		temp = temp.substring(0, temp.lastIndexOf('\''));

	}

	if (temp != null)
		temp = temp.replace('\\', ' ');

	if (temp2 != null)
		temp2 = temp2.replace('\\', ' ');

	if (temp != null)
		temp = temp.replace('\'', ' ');

	if (temp2 != null)
		temp2 = temp2.replace('\'', ' ');

	if (temp != null)
		temp = temp.trim();

	if (temp2 != null)
		temp2 = temp2.trim();

	//continue till both temp and temp2 are used up
	while (true) {

		if (temp != null)
			temp = temp.trim();

	if (temp != null && temp.length() > 0)
		index = temp.indexOf("=");
	else if (temp == null || temp.length() <= 0) {

		if (temp2 != null && temp2.length() > 0) {
			temp = temp2.trim();
			temp2 = null;
			index = temp.indexOf("=");
		} else
			index = -1;
	}

	//no more key=value pairs left
	if (index < 0)
		return;

	// Tracing the first part: key "ID" with rest "M1 BID=  B7" gives value "M1", cut at the space.
	// Key "BID" with rest "B7" has no later '=', so it takes all of it and ends the first part.
	// The second part then yields CODE=A and TO=YES.
	key = temp.substring(0, index).trim();

	temp = temp.substring(index + 1).trim();
	if (temp == null)
		temp = "";

	// A value ends at the first space only when another '=' follows; otherwise it runs to the end
	// and keeps any inner spaces. If the text left after a value holds no '=', parsing returns
	// there, and any text after the quote is not read.
	if (temp.indexOf("=") > 0)
		index = temp.indexOf(" ");
	else
		index = -1;

	if (index < 0) {
		value = temp.trim();
		temp = null;

	} else {
		value = temp.substring(0, index).trim();
		temp = temp.substring(index + 1);

	}

	if (key.equalsIgnoreCase("ID")) {
		internalSetMailboxID(value);
	}

	else if (key.equalsIgnoreCase("BID")) {
		internalSetOPBatchID(value);
	}

	else if (key.equalsIgnoreCase("CODE")) {
		internalSetDataType(value);
	}

	else if (key.equalsIgnoreCase("EO")) {
		internalSetExtractOnce(value);

		internalSetEXTRBH("EO");
	}

	else if (key.equalsIgnoreCase("MULTXMIT") || key.equalsIgnoreCase("MX")) {
		internalSetMULTXMIT(value);

		internalSetEXTRBH("MULTXMIT");

	}

	else if (key.equalsIgnoreCase("TO")) {
		internalSetTO(value);

		internalSetEXTRBH("TO");

	}

	else if (key.equalsIgnoreCase("TRIGGER")) {
		internalSetAutomaticRouting(value);

	}

	else if (key.equalsIgnoreCase("PASSWORD")) {
		internalSetPassword(value);

	}

	else if (key.equalsIgnoreCase("XMIT")) {
		internalSetXMIT(value);

		internalSetEXTRBH("XMIT");
	}

}//end while
	
}

public String internalGetMailboxID() {
	return mailboxID;
}




public void internalSetMailboxID(String mailboxID) {
	this.mailboxID = mailboxID;
}


public String internalGetOPBatchID() {
	return opBatchID;
}




public void internalSetOPBatchID(String opBatchID) {
	this.opBatchID = opBatchID;
}


/**
 * Turns the stored codes A, E and B into labels; any other value, null included, gives "".
 */
public String internalGetDataType() {
	String dataType = "";

	if (this.dataType != null && this.dataType.equalsIgnoreCase("A"))
		dataType = "ASCII";
	else if (this.dataType != null && this.dataType.equalsIgnoreCase("E"))
		dataType = "EBCDIC";
	else if (this.dataType != null && this.dataType.equalsIgnoreCase("B"))
		dataType = "Binary or unknown";

	return dataType;
}

/**
 * Labels become A, E or B. Any other value, such as a short code already given by CODE=A, is
 * stored as given.
 */
public void internalSetDataType(String dataType) {
	this.dataType = dataType;

	if (dataType != null && dataType.equalsIgnoreCase("ASCII"))
		this.dataType = "A";
	else if (dataType != null && dataType.equalsIgnoreCase("EBCDIC"))
		this.dataType = "E";
	else if (dataType != null && dataType.equalsIgnoreCase("Binary or unknown"))
		this.dataType = "B";

	
	
}

/**
 * Reports from extr and not from the extractOnce field: "YES" only when extr is "EO" (any case),
 * otherwise "". The MULTXMIT, TO and XMIT getters below follow the same rule with their own names.
 */
public String internalGetExtractOnce() {

	if (internalGetEXTRBH() != null
			&& internalGetEXTRBH().equalsIgnoreCase("EO"))
		return "YES";
	else
		return "";
}




public void internalSetExtractOnce(String extractOnce) {
	this.extractOnce = extractOnce;
}


public String internalGetAutomaticRouting() {
	return automaticRouting;
}




public void internalSetAutomaticRouting(String automaticRouting) {
	this.automaticRouting = automaticRouting;
}

public String internalGetMULTXMIT() {
	if (internalGetEXTRBH() != null
			&& internalGetEXTRBH().equalsIgnoreCase("MULTXMIT"))
		return "YES";
	else
		return "";
}

public void internalSetMULTXMIT(String MULTXMIT) {
	this.MULTXMIT = MULTXMIT;
}


public String internalGetPassword() {
	return password;
}




public void internalSetPassword(String password ) {
	this.password = password;
}

public String internalGetTO() {
	if (internalGetEXTRBH() != null
			&& internalGetEXTRBH().equalsIgnoreCase("TO"))
		return "YES";
	else
		return "";
}



public void internalSetTO(String TO) {
	
	this.TO = TO;
}

public String internalGetXMIT() {
	if (internalGetEXTRBH() != null
			&& internalGetEXTRBH().equalsIgnoreCase("XMIT"))
		return "YES";
	else
		return "";
}

public void internalSetXMIT(String XMIT) {
	
	this.XMIT = XMIT;
}


/**
 * Writes the default into extr when it is null or empty, so extr is non-empty after any call. The
 * YES getters above then report "" for that default.
 */
public String internalGetEXTRBH() {
	if (this.extr == null || this.extr.length() <= 0){
		this.extr = "er"; //Set the default extr
	}

	return this.extr;

}


public void internalSetEXTRBH(String extr) {
	
	this.extr = extr;
}


/**
 * Rewrites the stored field: every "~" becomes a space, then each ';' entry is rebuilt as
 * ip,port,user,pass with user and password trimmed. Example: "h,21,~,~" becomes "h,21,," and that
 * is stored back. A later internalGetFtpScriptList on such an entry finds two tokens, not four,
 * and returns null, so call order matters.
 */
public String getFtpScript() 
{
if(ftpScript!=null)
	ftpScript = ftpScript.replace('~',' ');

String  ip = "";
String  port = "";
String  user = "";
String  pass = "";
		
	if( ftpScript ==null) 
		return null;
	
	StringTokenizer st = new StringTokenizer( ftpScript,";");
	
	
	
	String value = "";
	String script = "";
	
	while(st.hasMoreTokens()) {
		 value = st.nextToken();
		
	 	StringTokenizer tup = new StringTokenizer(value,",");
	 	int count=0;
	 	ip = "";    
		port = "";
		user = "";
		pass = "";
	 	while(tup.hasMoreTokens()) 
	 	{
	 	
	 		if(count ==0) {
	 		  			ip = tup.nextToken();         
	 		 }
	 		if(count ==1) {
	 			port = tup.nextToken();          
	 		 }
	 		if(count ==2) {
	 			user = tup.nextToken();          
	 		 }
	 		if(count ==3) {
	 			pass = tup.nextToken();          
	 		 }
	 		count++;
	 	}  
	 	if(user!=null) 
	 		user = user.trim();
	 	
	 	if(pass!=null)
	 	pass = pass.trim();
	 	
	 	if(user==null || user.length() <=0 ) 
	 		user="";
	 	if(pass==null || pass.length() <=0 ) 
	 		pass="";
	 	
	 
	  if(script!=null && script.length() > 0)
	  	script = script+";"+ip+","+port+","+user+","+pass;
	  else
	  	script = ip+","+port+","+user+","+pass;
	  	

	}
	
	ftpScript = script;

return ftpScript;
}

/**
 * Stores the raw text, then rewrites it. Double quotes become spaces, and each ';' entry is
 * rebuilt as ip,port,user,pass with "~" in place of an empty user or password. Example: "h,21"
 * becomes "h,21,~,~", which the list parsers read as four tokens. If nothing is rebuilt, as for ""
 * or ";", the raw text stays.
 */
public void setFtpScript(String ftpScript) 
{
	this.ftpScript = ftpScript;
	
	
	
	String  ip = "";
	String  port = "";
	String  user = "";
	String  pass = "";
	
	if( this.ftpScript ==null) 
		return ;
	
	String qScript = this.ftpScript.replace('\"',' ').trim();
	
	StringTokenizer st = new StringTokenizer( qScript,";");
	
	
	
	String value = "";
	String script = "";
	
	while(st.hasMoreTokens()) {
		 value = st.nextToken();
		
	 	StringTokenizer tup = new StringTokenizer(value,",");
	 	int count=0;
	 	 ip = "";    
		 port = "";
		 user = "";
		 pass = "";
	 	while(tup.hasMoreTokens()) 
	 	{
	 	
	 		if(count ==0) {
	 		  			ip = tup.nextToken();         
	 		 }
	 		if(count ==1) {
	 			port = tup.nextToken();          
	 		 }
	 		if(count ==2) {
	 			user = tup.nextToken();          
	 		 }
	 		if(count ==3) {
	 			pass = tup.nextToken();          
	 		 }
	 		count++;
	 	}    
	 	
	 	if(user!=null) 
	 		user = user.trim();
	 	
	 	if(pass!=null)
	 		pass = pass.trim();
	 	
	 	if(user==null || user.length() <=0 ) 
	 		user="~";
	 	if(pass==null || pass.length() <=0 ) 
	 		pass="~";
	 	
	 
	  if(script!=null && script.length() > 0)
	  	script = script+";"+ip+","+port+","+user+","+pass;
	  else
	  	script = ip+","+port+","+user+","+pass;
	  	

	}
	
	if(script!=null && script.length() > 0)
		this.ftpScript= script;

	
}


public boolean internalGetFtpScriptPasswordChanged() {
	return ftpScriptPasswordChanged;
}
public void internalSetFtpScriptPasswordChanged(boolean ftpScriptPasswordChanged) {
	
	this.ftpScriptPasswordChanged = ftpScriptPasswordChanged; 
}

public void internalSetScriptIndex(int scriptIndex) {
	
	
	this.scriptIndex = scriptIndex; 
}

public int internalGetScriptIndex() {
	return scriptIndex;
}


public String internalGetFwIP() 
{
	return fwIP;
}
public String internalGetFwPort() 
{
	return fwPort;
}
public String internalGetFwUser() 
{
	return fwUser;
}
public String internalGetFwPass() 
{
	return fwPass;
}
public boolean internalGetFwError() 
{
	return fwError;
}



public void internalSetFwIP(String fwIP) 
{
	this.fwIP = fwIP;
}
public void internalSetFwPort(String fwPort) 
{
	this.fwPort = fwPort;
}
public void internalSetFwUser(String fwUser) 
{
	this.fwUser = fwUser;
}
public void internalSetFwPass(String fwPass) 
{
	this.fwPass = fwPass;
}
public void internalSetFwError(boolean fwError) 
{
	this.fwError = fwError;
}

/**
 * Uses the same grouping as internalGetFtpScriptList, but prints each fourth token as twelve
 * asterisks, shows "~" as a space and ends each entry with '#'. Example: "h,21,u,p" gives
 * "h,21,u,************#". Returns null when the script is empty or its token count is not a
 * multiple of four. The log lines in this class use this form.
 */
public String internalGetFtpScriptListSummary() {
	
	String value = "";
	
	String temp[] = new String[4];
	int i = 0;
	int k = 0;
	if(ftpScript!=null && ftpScript.length() > 0)
	{
		String script = ftpScript.replace('"',' ').trim();
		if(script!=null)
			script = script.replace(';',',').trim();
		
		StringTokenizer t = new StringTokenizer(script, ",");
			
		if (t.countTokens() % 4 > 0)
			return null;
		     
		String nt = null;
		while (t.hasMoreTokens()) {
			nt = t.nextToken();
			
			if(nt!=null)
			nt = nt.trim();
			
			if(nt==null)
				nt = "";
			
			if(nt!=null && nt.equalsIgnoreCase("~"))
				nt=" ";
			
			
			temp[i] = nt;
			i++;
			
			// the password (last of each four) is masked
			if(i>3) {
				for(k=0;k<i;k++) {
					if(k<=i-2)
					value = value+temp[k]+",";	
				else
					value = value+"************";
				}
				
				value = value+"#";
				i=0;
			}
		
		}
		return value;
	}
	
	return null;

}

/**
 * Treats both ';' and ',' as separators, checks that the token count is a multiple of four, and
 * regroups every four tokens into one "ip,port,user,pass" string, keeping "~" as is. Example:
 * "h,21,~,~;g,22,u,p" gives ["h,21,~,~", "g,22,u,p"]. The result replaces ftpScriptList; when null
 * is returned, the old list stays.
 */
public Vector internalGetFtpScriptList() {

	
	String value = "";
	
	String temp[] = new String[4];
	int i = 0;
	int k = 0;
	
	if(ftpScript!=null && ftpScript.length() > 0)
	{
	
		AdminLogger.log("before Ftp Script: "+internalGetFtpScriptListSummary(),1);
		String script = ftpScript.replace('"',' ').trim();
		
		if(script!=null)
		script = script.replace(';',',').trim();
		
		AdminLogger.log("After replacing the delimeters: "+internalGetFtpScriptListSummary(),1);
		
		StringTokenizer t = new StringTokenizer(script, ",");
		
	    
		if (t.countTokens() % 4 > 0) {// countTokens must be multiple of
										// four
		    
			AdminLogger.log("Invalid token count: ",1);
		    return null;
		}
				
		ftpScriptList = new Vector();
		
		String nt = null;
		while (t.hasMoreTokens()) {
						
		
			nt = t.nextToken();
			
			if(nt!=null)
			nt = nt.trim();
			
			if(nt==null)
				nt = "";
			
			temp[i] = nt;
			i++;
			
			
			if(i>3) {
				value ="";
				for(k=0;k<i;k++) {
					if(k<=i-2)
					value = value+temp[k]+",";	
				else
					value = value+temp[k];
				}
				
				ftpScriptList.add(value);
				i=0;
			}
		

		}
	    
	}
	else {
		return null;
	}
	return ftpScriptList;

}

/**
 * Joins entries with ';' into ftpScript, the inverse of internalGetFtpScriptList. No "~"
 * placeholders are added here, so each entry needs four non-empty fields for the list getter to
 * split it again.
 */
public void internalSetFtpScriptList(Vector ftpScriptList) 
{
	if (ftpScriptList == null)
			return;
	this.ftpScriptList = ftpScriptList;

	StringBuffer buf = new StringBuffer();

	Iterator ie = this.ftpScriptList.iterator();
	while (ie.hasNext()) {
		buf.append((String) ie.next());
		buf.append(";");
	}
	if(buf.toString() !=null && buf.toString().length() > 0)
		this.ftpScript = buf.toString().substring(0,buf.toString().length()-1);
	else
		this.ftpScript="";
	
	
	AdminLogger.log("This ftpscript: "+internalGetFtpScriptListSummary(),1);
	
}



public String getSessionStart() {
	return sessionStart;
}

public void setSessionStart(String sessionStart) {
	this.sessionStart = sessionStart;
}

public String getSessionEnd() {
	return sessionEnd;
}

public void setSessionEnd(String sessionEnd) {
	this.sessionEnd = sessionEnd;
}

public String getPreSend() {
	return preSend;
}

public void setPreSend(String preSend) {
	this.preSend = preSend;
}

public String getPostSend() {
	return postSend;
}

public void setPostSend(String postSend) {
	this.postSend = postSend;
}

public String getPreReceive() {
	return preReceive;
}

public void setPreReceive(String preReceive) {
	this.preReceive = preReceive;
}

public String getPostReceive() {
	return postReceive;
}

public void setPostReceive(String postReceive) {
	this.postReceive = postReceive;
}

public String getGetCommand() {
	return getCommand;
}

public void setGetCommand(String getCommand) {
	this.getCommand = getCommand;
}




public String getRemoteName() {
	return remoteName;
}

public void setRemoteName(String remoteName) {
	this.remoteName = remoteName;
}
public String getRemoteDescription() {
	return remoteDescription;
}

public void setRemoteDescription(String remoteDescription) {
	this.remoteDescription = remoteDescription;
}
public String getResource() {
	return resource;
}

public void setResource(String resource) {
	this.resource = resource;
}
public String getPassive() {
	return passive;
}

public void setPassive(String passive) {
	this.passive = passive;
}
public String getSendID() {
	return sendID;
}

public void setSendID(String sendID) {
	this.sendID = sendID;
}

public String getSUnique() {
	return SUnique;
}

public void setSUnique(String SUnique) {
	this.SUnique = SUnique;
}

public boolean internalGetIsRemoteBlock() {
	return this.isRemoteBlock;
}

/**
 * Clears mailboxList on every call, whatever the new value, so call this before setMailboxList or
 * internalSetMboxList; sendID is left alone.
 */
public void internalSetIsRemoteBlock(boolean isRemoteBlock) {
	this.isRemoteBlock = isRemoteBlock;

		this.mailboxList = null;
}

public String internalGetScheduleName() {
	return this.scheduleName;
}

public void internalSetScheduleName(String scheduleName) {
	this.scheduleName = scheduleName;
}

public boolean internalGetIsDirOn() {
	return	isDirOn ;
}

public void internalSetIsDirOn(boolean isDirOn) {
	this.isDirOn = isDirOn;
}

public String internalGetSpdDir() {
	return this.spdDir;
}


public void internalSetSpdDir(String spdDir) {
	this.spdDir = spdDir;
}

public String internalGetTranslationDir() {
	return this.translationDir;
}


public void internalSetTranslationDir(String translationDir) {
	this.translationDir = translationDir;
}


 /**
  * Uses "RSD" as the type; the overload below takes the type from the caller.
  */
 public String beanToXML()
{
 AdminXMLHandler axh = new AdminXMLHandler();
 
 return axh.beanToXML(this,"RSD");
}
 
 public String beanToXML(String type)
{
 AdminXMLHandler axh = new AdminXMLHandler();
 
 return axh.beanToXML(this,type);
}

/**
 * Fills this existing bean in place from the XML instead of returning a new one.
 */
public void XMLToBean(String xml)
{
 
 AdminXMLHandler axh = new AdminXMLHandler();
 axh.XMLToBean(xml,this);
 
}


}

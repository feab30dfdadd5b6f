/*
 * Holds the settings of one remote connection entry as a serializable bean, keeping most option
 * values as short stored codes such as NONE, OPT3, LF or MVS. Plain getters return those codes,
 * internalGet methods turn them into longer labels, and the matching setters turn recognized
 * labels back into codes, so a label read through an internalGet method can be passed straight
 * back to its setter. The phone setting is kept as one comma-joined string and split into a Vector
 * on demand. The isRemoteBlock flag changes how null or empty separator and format values are
 * treated. Whole beans move to and from XML through AdminXMLHandler.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class RsdAsyncBean implements AcdRemote, Serializable {

    /**
     * Comma-joined phone numbers such as 555,123; internalGetPhoneList and internalSetPhoneList
     * convert between this string and phoneList.
     */
    private String phone;
    /**
     * Stored as a code (sendonly, receiveonly, SendReceive, ReceiveSend), or as whatever setMode
     * received when it matched no label.
     */
    private String mode;
    private String script;
    private boolean isDirOn;
    private String asciiEofChar;
    private String asciiEofTimeout;
    private String batchSeparator;
    private String concatFiles;
    private String dataFormat;
    private String autoConvert;
    private String dirForm;
    private String recordSeparator;
    private String logBatch;
    private String protocol;
    private String translationFileName;
    private String translationDir;
    private String remoteFileName;

    private String remoteName;
    private String remoteDescription;
    private String resource;
    /**
     * When false, null batch separator, record separator, data format, auto convert and dir form
     * values read back as defaults, and empty input to setBatchSeparator or setRecordSeparator
     * becomes NONE or LF; set this flag before calling those setters, because they read it.
     */
    private boolean isRemoteBlock;
    private boolean as2RemoteBlock;
    private boolean noProto;
    private String scheduleName;
    private String batchID;
    private String sendID;
    /**
     * Cache of the parsed phone string, rebuilt by every internalGetPhoneList call, so a Vector
     * stored here is replaced on the next read.
     */
    private Vector phoneList;
    private Vector phoneTempList;
    private Vector mboxList;
    private Vector mboxTempList;

    private HashMap elements;

    /**
     * Starts with working defaults (send then receive, ZMODEM, no batch separator, LF records,
     * UNIX directory form), unlike resetAllFields, which blanks every field to an empty string.
     */
    public RsdAsyncBean() {
        phone = "";
        mode = "SENDRECEIVE";
        script = "";
        asciiEofChar = "";
        asciiEofTimeout = "";
        batchSeparator = "NONE";
        concatFiles = "NO";
        dataFormat = "";
        autoConvert = "NONE";
        dirForm = "UNIX";
        recordSeparator = "LF";
        logBatch = "NO";
        protocol = "ZMODEM";
        translationFileName = "ascebd.tbl";
        translationDir = "";
        phoneList = null;
        phoneTempList = null;
        remoteName = "";
        remoteFileName = "";
        remoteDescription = "";
        resource = "";
        isRemoteBlock = false;
        as2RemoteBlock = false;
        scheduleName = "";
        sendID = "";
        batchID = "";
        isDirOn = false;
        noProto = false;
        elements = null;
        mboxList = null;
        mboxTempList = null;
    }

    /**
     * Copies only the fields listed below; translationDir, batchID, elements, the mailbox lists,
     * phoneTempList, isDirOn, noProto and as2RemoteBlock stay null or false, and a null argument
     * leaves every field null or false.
     */
    public RsdAsyncBean(RsdAsyncBean raBean) {
        if (raBean != null) {
            phone = raBean.getPhone();
            mode = raBean.getMode();
            // getScript trims the source's script and stores the trimmed value back in the source
            // before it is copied.
            script = raBean.getScript();
            asciiEofChar = raBean.getAsciiEofChar();
            asciiEofTimeout = raBean.getAsciiEofTimeout();
            batchSeparator = raBean.getBatchSeparator();
            concatFiles = raBean.getConcatFiles();
            dataFormat = raBean.getDataFormat();
            autoConvert = raBean.getAutoConvert();
            dirForm = raBean.getDirForm();
            recordSeparator = raBean.getRecordSeparator();
            logBatch = raBean.getLogBatch();
            protocol = raBean.internalGetProtocol();
            translationFileName = raBean.getTranslationFileName();
            // Re-parses the source's phone string into a new Vector, which the source's cache and
            // this copy then both hold.
            phoneList = raBean.internalGetPhoneList();
            remoteName = raBean.getRemoteName();
            remoteFileName = raBean.getRemoteFileName();
            remoteDescription = raBean.getRemoteDescription();
            resource = raBean.getResource();
            isRemoteBlock = raBean.internalGetIsRemoteBlock();
            scheduleName = raBean.internalGetScheduleName();
            sendID = raBean.getSendID();
        }
    }

    /**
     * Empty strings are not null, so after this call the null defaults in the internalGet methods
     * do not apply; for example internalGetRecordSeparator returns an empty string rather than
     * Line Feed.
     */
    public void resetAllFields () {
        this.phone = "";
        this.mode = "";
        this.script = "";
        this.asciiEofChar = "";
        this.asciiEofTimeout = "";
        this.batchSeparator = "";
        this.concatFiles = "";
        this.dataFormat = "";
        this.autoConvert = "";
        this.dirForm = "";
        this.recordSeparator = "";
        this.logBatch = "";
        this.protocol = "";
        this.translationFileName = "";
        this.translationDir = "";
        this.phoneList = null;
        this.phoneTempList = null;
        this.elements = null;
        this.remoteName = "";
        this.remoteFileName = "";
        this.remoteDescription = "";
        this.resource="";
        this.isRemoteBlock=false;
        this.scheduleName="";
        this.sendID="";
        this.batchID="";
        this.isDirOn=false;
        this.noProto=false;
        this.as2RemoteBlock = false;
        this.mboxList = null;
        this.mboxTempList = null;
    }

    /**
     * Clears only the transfer options and mailbox lists; phone, script, names, IDs, flags and
     * translationDir keep their values.
     */
    public void resetDefaults () {
        this.mode = "";
        this.batchSeparator = "";
        this.concatFiles = "";
        this.dataFormat = "";
        this.autoConvert = "";
        this.dirForm = "";
        this.recordSeparator = "";
        this.logBatch = "";
        this.protocol = "";
        this.translationFileName = "";
        this.mboxList = null;
        this.mboxTempList = null;
    }

    public String getPhone() {
        return phone;
    }
    /**internalSetPhoneTempList
     *sets the phoneTempList
     */
    public void internalSetPhoneTempList(Vector phoneTempList) {
        this.phoneTempList = phoneTempList;
    }

    public Vector internalGetPhoneTempList() {
        return phoneTempList;
    }
    /**internalGetPhoneList
     *get parsed phone list
     */
    public Vector internalGetPhoneList() {
        AdminLogger.trace("in internalGetPhoneList phone=" + this.phone);
        // A null phone returns null and leaves the previously cached phoneList in place.
        if (phone == null) return null;
        // StringTokenizer skips empty tokens, so "555,,123" yields two entries and an empty phone
        // yields an empty Vector.
        StringTokenizer t = new StringTokenizer(phone, ",");
        phoneList = new Vector();
        while (t.hasMoreTokens()) {
            phoneList.add(t.nextToken());
        }
        return this.phoneList;
    }
    /**internalSetPhoneList
     *sets phone from list of phones
     */
    public void internalSetPhoneList(Vector phoneList) {
        // A null list is ignored, leaving both phone and phoneList unchanged.
        if (phoneList == null) return;
        // Keeps the caller's Vector itself, though the next internalGetPhoneList call replaces it
        // with a freshly parsed one.
        this.phoneList = phoneList;
        Iterator i = null;
        StringBuffer buf = new StringBuffer();
        if (!this.phoneList.isEmpty()) {
            i = this.phoneList.iterator();
            while (i.hasNext()) {
                // Each element must be a String or the cast throws ClassCastException; an element
                // that contains a comma will split into several numbers when the string is parsed
                // again.
                buf.append( ( (String) i.next() ) + ",");
            }
        }
        if (buf.toString() != null && buf.toString().length() > 0) {
            // Drops the trailing comma: ["555","123"] builds "555,123," and stores "555,123".
            this.phone = buf.toString().substring(0, buf.toString().length() - 1);
        }
        else {
            // An empty list stores an empty phone string.
            this.phone = "";
        }
    }
    public void internalSetMboxTempList(Vector mboxTempList) {
        this.mboxTempList = mboxTempList;
    }

    public Vector internalGetMboxTempList() {
        return mboxTempList;
    }

    public void internalSetMboxList(Vector mboxList) {
        this.mboxList = mboxList;
    }

    public Vector internalGetMboxList() {
        return mboxList;
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemoteFileName () {
        return remoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        this.remoteFileName = remoteFileName;
    }

    public String getBatchID() {
        return this.batchID;
    }

    public void setBatchID(String batchID) {
        this.batchID =batchID;
    }

    public boolean internalGetNoProto() {
        return noProto;
    }

    public void internalSetNoProto(boolean noProto) {
        this.noProto = noProto;
    }

    public boolean internalGetAS2RemoteBlock() {
        return as2RemoteBlock;
    }

    public void internalSetAS2RemoteBlock(boolean as2_remote) {
        this.as2RemoteBlock =as2_remote;
    }

    public HashMap internalGetElements() {
        return elements;
    }

    public void internalSetElements(HashMap elements) {
        this.elements = elements;
    }

    public String getMode() {
        return mode;
    }

    public String internalGetMode () {
        // A null mode shows as an empty label.
        if (this.mode == null) return "";
        String mode = "";
        // Matching ignores case, so the constructor default SENDRECEIVE shows as "Send then
        // receive"; any unrecognized code returns an empty string.
        if (this.mode.equalsIgnoreCase("sendonly"))
            mode = "Send only";
        else if (this.mode.equalsIgnoreCase("receiveonly"))
            mode =  "Receive only";
        else if (this.mode.equalsIgnoreCase("send/Receive") ||
                 this.mode.equalsIgnoreCase("SendReceive"))
            mode =  "Send then receive";
        else if (this.mode.equalsIgnoreCase("receive/Send")||
                 this.mode.equalsIgnoreCase("ReceiveSend"))
            mode =  "Receive then send";
        return mode;
    }


    public void setMode(String mode) {
        this.mode = mode;
        // Null or empty input is stored as given, with no translation.
        if (mode == null || mode.length() <= 0)
            return;
        // Input matching no label is kept verbatim, so a stored code such as sendonly passes
        // through unchanged.
        if (this.mode.equalsIgnoreCase("Send only"))
            this.mode = "sendonly";
        else if (this.mode.equalsIgnoreCase("Receive only"))
            this.mode =  "receiveonly";
        else if (this.mode.equalsIgnoreCase("Send then receive"))
            this.mode = "SendReceive";
        else if (this.mode.equalsIgnoreCase("Receive then send"))
            this.mode = "ReceiveSend";
    }

    public String getScript() {
        // The trimmed value is written back to the field, not only returned.
        if (script != null) script = script.trim();
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getAsciiEofChar() {
        return asciiEofChar;
    }

    public void setAsciiEofChar(String asciiEofChar) {
        this.asciiEofChar = asciiEofChar;
    }

    public String getAsciiEofTimeout() {
        return asciiEofTimeout;
    }

    public void setAsciiEofTimeout(String asciiEofTimeout) {
        this.asciiEofTimeout = asciiEofTimeout;
    }

    public String getBatchSeparator() {
        return batchSeparator;
    }

    public String internalGetBatchSeparator () {
        // For an ordinary remote, a null value shows as the same label as NONE.
        if (!isRemoteBlock && this.batchSeparator == null)
            return "Send batches as 1 file; mark as each is transmitted";
        // For a remote block, a null value falls through every branch and returns an empty string,
        // as does any unrecognized code.
        String batchSeparator = "";
        if (this.batchSeparator != null &&
            this.batchSeparator.equalsIgnoreCase("NONE"))
            batchSeparator = "Send batches as 1 file; mark as each is transmitted";
        else if (this.batchSeparator != null &&
                 (this.batchSeparator.equalsIgnoreCase("OPT3") ||
                  this.batchSeparator.equalsIgnoreCase("OPTION3")))
            batchSeparator = "Send batches as 1 file; mark after all transmitted";
        else if (this.batchSeparator != null &&
                 (this.batchSeparator.equalsIgnoreCase("OPT4") ||
                  this.batchSeparator.equalsIgnoreCase("OPTION4")))
            batchSeparator =  "Send as individual files";
        return batchSeparator;
    }


    public void setBatchSeparator(String batchSeparator) {
        this.batchSeparator = batchSeparator;
        // Example: with isRemoteBlock false, null or empty input stores NONE; with it true, empty
        // input stays empty. Labels that match no branch are stored as given.
        if (isRemoteBlock || (batchSeparator != null && batchSeparator.length() > 0)) {
            if (batchSeparator != null &&
                batchSeparator.equalsIgnoreCase("Send batches as 1 file; mark as each is transmitted"))
                this.batchSeparator = "NONE";
            else if (batchSeparator != null &&
                     batchSeparator.equalsIgnoreCase("Send batches as 1 file; mark after all transmitted"))
                this.batchSeparator = "OPT3";
            else if (batchSeparator != null &&
                     batchSeparator.equalsIgnoreCase("Send as individual files"))
                this.batchSeparator = "OPT4";
        }
        else this.batchSeparator = "NONE";
    }

    public String getConcatFiles() {
        return concatFiles;
    }

    public void setConcatFiles(String concatFiles) {
        this.concatFiles = concatFiles;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public String internalGetDataFormat () {
        // A null format gives an empty label whether or not this is a remote block.
        if (!isRemoteBlock && this.dataFormat == null) return "";
        String dataFormat = "";
        // Only BINARY is renamed; any other stored format is shown as it is.
        if (this.dataFormat != null)
            if(this.dataFormat.equalsIgnoreCase("BINARY"))
                dataFormat = "Binary or unknown";
            else
                dataFormat = this.dataFormat;
        return dataFormat;
    }


    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
        if (dataFormat == null || dataFormat.length() <= 0
           ) return;
        // Only the Binary label is turned back into a code; other formats are stored as given.
        if (this.dataFormat.equalsIgnoreCase("Binary or unknown"))
            this.dataFormat = "BINARY";
    }

    public String getAutoConvert() {
        return autoConvert;
    }

    public String internalGetAutoConvert () {
        // For an ordinary remote, a null value returns the NONE code; for a remote block, a null
        // value returns an empty string.
        if (!isRemoteBlock && this.autoConvert == null) return "NONE";
        String autoConvert = "";
        if (this.autoConvert != null)
            if(this.autoConvert.equalsIgnoreCase("NONE"))
                autoConvert = "Same as source data";
            else
                autoConvert = this.autoConvert;
        return autoConvert;
    }

    public void setAutoConvert(String autoConvert) {
        this.autoConvert = autoConvert;
        if ( autoConvert == null || autoConvert.length() <= 0)
            return;
        // Only the "Same as source data" label maps back to NONE; other values are stored
        // unchanged.
        if (this.autoConvert.equalsIgnoreCase("Same as source data"))
            this.autoConvert = "NONE";
    }

    public String getDirForm() {
        return dirForm;
    }

    public String internalGetDirForm () {
        // For an ordinary remote, null reads as UNIX; for a remote block, null reads as an empty
        // string, and only MVS is renamed.
        if (!isRemoteBlock && this.dirForm == null) return "UNIX";
        String dirForm = "";
        if (this.dirForm != null)
            if(this.dirForm.equalsIgnoreCase("MVS"))
                dirForm = "OS/390";
            else
                dirForm = this.dirForm;
        return dirForm;
    }

    public void setDirForm(String dirForm) {
        this.dirForm = dirForm;
        if (dirForm == null || dirForm.length() <= 0)
            return;
        // OS/390 is stored as MVS, the inverse of internalGetDirForm.
        if (this.dirForm.equalsIgnoreCase("OS/390"))
            this.dirForm = "MVS";
    }

    /**
     * Returns the stored protocol with no label translation; the copy constructor reads protocol
     * through this method.
     */
    public String internalGetProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public String internalGetRecordSeparator () {
        // For an ordinary remote, null reads as Line Feed; for a remote block, null or any
        // unrecognized code returns an empty string.
        if (!isRemoteBlock && this.recordSeparator == null)
            return "Line Feed";
        String recordSeparator = "";
        if (this.recordSeparator != null &&
            this.recordSeparator.equalsIgnoreCase("LF"))
            recordSeparator = "Line Feed";
        else if (this.recordSeparator != null &&
                 this.recordSeparator.equalsIgnoreCase("CR"))
            recordSeparator = "Carriage Return";
        else if (this.recordSeparator != null &&
                 this.recordSeparator.equalsIgnoreCase("CRLF"))
            recordSeparator =  "Carriage Return Line Feed";
        return recordSeparator;
    }


    public void setRecordSeparator(String recordSeparator) {
        this.recordSeparator = recordSeparator;
        // Example: with isRemoteBlock false, setRecordSeparator("") stores LF; "Carriage Return"
        // stores CR whatever the flag is.
        if (isRemoteBlock || (recordSeparator != null && recordSeparator.length() > 0)) {
            if (recordSeparator != null &&
                recordSeparator.equalsIgnoreCase("Line Feed"))
                this.recordSeparator = "LF";
            else if (recordSeparator != null &&
                     recordSeparator.equalsIgnoreCase("Carriage Return"))
                this.recordSeparator = "CR";
            else if (recordSeparator != null &&
                     recordSeparator.equalsIgnoreCase("Carriage Return Line Feed"))
                this.recordSeparator = "CRLF";
        } else this.recordSeparator = "LF";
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

    public boolean internalGetIsRemoteBlock() {
        return isRemoteBlock;
    }

    public void internalSetIsRemoteBlock(boolean isRemoteBlock) {
        this.isRemoteBlock = isRemoteBlock;
    }

    public String internalGetScheduleName() {
        return scheduleName;
    }

      public void internalSetScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

     public String getSendID() {
        return sendID;
    }

     public void setSendID(String sendID) {
        this.sendID = sendID;
    }
    public boolean internalGetIsDirOn() {
        return isDirOn;
    }
    public void internalSetIsDirOn(boolean isDirOn) {
        this.isDirOn = isDirOn;
    }

    public String internalGetTranslationDir() {
            return this.translationDir;
        }
        public void internalSetTranslationDir(String translationDir) {
            this.translationDir = translationDir;
        }

    /**
     * Serializes with the fixed type RSD; the overload below lets the caller choose the type.
     */
    public String beanToXML (){
        AdminXMLHandler axh = new AdminXMLHandler();
        return axh.beanToXML(this, "RSD");
    }
    public String beanToXML (String type){
        AdminXMLHandler axh = new AdminXMLHandler();
        return axh.beanToXML(this, type);
    }
    /**
     * Passes this bean to the handler as the target the XML values are written into.
     */
    public void XMLToBean (String xml) {
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
    }
}

package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents the data structure for RSD Business Process.
 */
public class RsdBpBean implements AcdRemote, Serializable {
    /**
     * Fields left at "" are treated as unset by getFtpPutOptions and the mailbox-list helpers,
     * which skip or rebuild them.
     */
    private String protocol;

    private String remoteUserName;

    private String mode;

    private String remotePassword;
    private String confirmRemotePassword;
    private String deleteRemotePassword;

    private String resource;

    private String scheduleName;

    private String remoteName;

    private String remoteDescription;

    private String businessProcessID;

    private String parameter;

    // if it is remote block, then we use
    // sendID, otherwise, we use mailboxList
    private String sendID;

    private String batchID;

    /**
     * Comma-separated mailbox names used when isRemoteBlock is false. internalSetMboxList and
     * internalGetMboxList convert it to and from mboxList.
     */
    private String mailboxList;

    /**
     * Rebuilt from mailboxList or sendID on every internalGetMboxList call, so the string fields
     * are what persist.
     */
    private Vector mboxList;

    private Vector mboxTempList;

    private String ftpPutOptions;

    private String mailboxID;

    private String opBatchID;

    private String dataType;

    /**
     * extractOnce, MULTXMIT, TO and XMIT are written by their setters, but their getters report
     * YES only from extr.
     */
    private String extractOnce;

    private String automaticRouting;

    private String MULTXMIT;

    private String XMIT;

    private String TO;

    private String password;

    /**
     * Selects one transfer mode: EO, MULTXMIT, TO, XMIT, or ER as set by setFtpPutOptions ("er"
     * when empty). Only one of the four YES options can be active at a time.
     */
    private String extr;

    private boolean isRemoteBlock;

    private boolean secureFtp;

    private boolean isDirOn;

    /**
     * remoteName and resource are not initialised here, so they stay null until set. The four
     * option flags start as "NO".
     */
    public RsdBpBean() {
        this.protocol = "";
        this.remoteUserName = "";
        this.remotePassword = "";
        this.businessProcessID = "";
        this.parameter = "";
        this.remoteDescription = "";
        this.scheduleName = "";
        this.deleteRemotePassword = "";
        this.confirmRemotePassword = "";
        this.sendID = "";
        this.batchID = "";
        this.mode = "";

        this.mboxList = null;
        this.mboxTempList = null;
        this.mailboxList = "";

        this.ftpPutOptions = "";
        this.mailboxID = "";
        this.opBatchID = "";
        this.dataType = "";
        this.extractOnce = "NO";
        this.automaticRouting = "NO";
        this.MULTXMIT = "NO";
        this.TO = "NO";
        this.XMIT = "NO";
        this.password = "";
        this.extr = "";
        this.isRemoteBlock = false;
        this.isDirOn = false;
        this.secureFtp = false;
    }

    /**
     * Unlike the constructor, clears the option flags to "" rather than "NO". remoteName and
     * resource are left unchanged.
     */
    public void resetAllFields() {
        this.protocol = "";
        this.remoteUserName = "";
        this.remotePassword = "";
        this.mode = "";
        this.scheduleName = "";

        this.businessProcessID = "";
        this.parameter = "";
        this.remoteDescription = "";
        this.deleteRemotePassword = "";
        this.confirmRemotePassword = "";
        this.sendID = "";
        this.batchID = "";

        this.mboxList = null;
        this.mboxTempList = null;
        this.mailboxList = "";

        this.ftpPutOptions = "";
        this.mailboxID = "";
        this.opBatchID = "";
        this.dataType = "";
        this.extractOnce = "";
        this.automaticRouting = "";
        this.MULTXMIT = "";
        this.TO = "";
        this.XMIT = "";
        this.password = "";
        this.extr = "";

        this.isRemoteBlock = false;
        this.isDirOn = false;
        this.secureFtp = false;
    }

    /**
     * Clears only protocol, the transfer options and the mailbox strings. User name, passwords,
     * mode, schedule and mboxList are kept.
     */
    public void resetDefaults() {
        this.protocol = "";
        this.dataType = "";
        this.extractOnce = "";
        this.automaticRouting = "";
        this.mailboxID = "";
        this.opBatchID = "";
        this.sendID = "";
        this.mailboxList = "";
        this.batchID = "";
        this.MULTXMIT = "";
        this.TO = "";
        this.XMIT = "";
        this.password = "";
        this.extr = "";
    }

    /**
     * Copy constructor.
     * 
     * @param rfBean
     *            source bean.
     */
    public RsdBpBean(RsdBpBean rfBean) {
        // A null source leaves every field null, because this constructor does not apply the
        // defaults of the no-argument one. Fields not listed here, such as mode, sendID and
        // mailboxList, are not copied.
        if (rfBean != null) {
            this.remoteUserName = rfBean.getRemoteUserName();
            // Takes the raw password. The delete flag is not copied, so the "delete ~~~" marker is
            // not applied to the copy.
            this.remotePassword = rfBean.internalGetRemotePassword();
            this.scheduleName = rfBean.internalGetScheduleName();
            // getFtpPutOptions rebuilds the source's option string from its fields and overwrites
            // the source's ftpPutOptions. The copy stores the result without parsing it.
            this.ftpPutOptions = rfBean.getFtpPutOptions();
            this.mailboxID = rfBean.internalGetMailboxID();
            this.opBatchID = rfBean.internalGetOPBatchID();
            // Takes the raw stored code, for example "A", not the display name.
            this.dataType = rfBean.dataType;
            this.extr = rfBean.extr;
            // These four receive "YES" or "" derived from the source's extr, not the raw values
            // the source was given.
            this.extractOnce = rfBean.internalGetExtractOnce();
            this.automaticRouting = rfBean.internalGetAutomaticRouting();
            // internalGetMboxList builds a new Vector from the source's mailbox string and also
            // stores it in the source. Source and copy therefore share that one Vector instance.
            this.mboxList = rfBean.internalGetMboxList();
            this.protocol = rfBean.internalGetProtocol();
            this.MULTXMIT = rfBean.internalGetMULTXMIT();
            this.TO = rfBean.internalGetTO();
            this.XMIT = rfBean.internalGetXMIT();
            this.password = rfBean.internalGetPassword();
            this.isRemoteBlock = rfBean.internalGetIsRemoteBlock();
            this.secureFtp = rfBean.internalGetSecureFtp();
        }
    }

    /**
     * Get the protocol.
     * 
     * @return protocol.
     */
    public String internalGetProtocol() {
        return this.protocol;
    }

    /**
     * Set protocol.
     * 
     * @param protocol
     *            protocol.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Get remote user name.
     * 
     * @return remote user name.
     */
    public String getRemoteUserName() {
        return this.remoteUserName;
    }

    /**
     * Set remote user name.
     * 
     * @param remoteUserName
     *            remote user name.
     */
    public void setRemoteUserName(String remoteUserName) {
        this.remoteUserName = remoteUserName;
    }

    /**
     * Get send ID.
     * 
     * @return send ID.
     */
    public String getSendID() {
        return this.sendID;
    }

    /**
     * Set send ID.
     * 
     * @param sendID
     *            send ID.
     */
    public void setSendID(String sendID) {
        this.sendID = sendID;
    }

    /**
     * Get batch ID.
     * 
     * @return batch ID.
     */
    public String getBatchID() {
        return batchID;
    }

    /**
     * Set batch ID.
     * 
     * @param batchID
     *            batch ID.
     */
    public void setBatchID(String batchID) {
        this.batchID = batchID;
    }

    /**
     * Get mode.
     * 
     * @return mode.
     */
    public String getMode() {
        return this.mode;
    }

    /**
     * internal Get mode with human readable format.
     * 
     * @return mode.
     */
    public String internalGetMode() {
        // Translates the stored code to its on-screen label. For example, "SendReceive" or
        // "send/Receive" gives "Send then receive". Any other value, including "", gives "".
        if (this.mode == null) {
            return "";
        }

        String mode = "";

        if (this.mode.equalsIgnoreCase("sendonly")) {
            mode = "Send only";
        } else if (this.mode.equalsIgnoreCase("receiveonly")) {
            mode = "Receive only";
        } else if (this.mode.equalsIgnoreCase("send/Receive") || this.mode.equalsIgnoreCase("SendReceive")) {
            mode = "Send then receive";
        } else if (this.mode.equalsIgnoreCase("receive/Send") || this.mode.equalsIgnoreCase("ReceiveSend")) {
            mode = "Receive then send";
        }

        return mode;
    }

    /**
     * Set mode.
     * 
     * @param mode
     *            mode.
     */
    public void setMode(String mode) {
        // Inverse of internalGetMode: labels become codes, so "Receive then send" is stored as
        // "ReceiveSend". Null, empty and unrecognised values are stored unchanged.
        this.mode = mode;

        if (mode == null || mode.length() <= 0) {
            return;
        }

        if (this.mode.equalsIgnoreCase("Send only")) {
            this.mode = "sendonly";
        } else if (this.mode.equalsIgnoreCase("Receive only")) {
            this.mode = "receiveonly";
        } else if (this.mode.equalsIgnoreCase("Send then receive")) {
            this.mode = "SendReceive";
        } else if (this.mode.equalsIgnoreCase("Receive then send")) {
            this.mode = "ReceiveSend";
        }
    }

    /**
     * Get remote password.
     * 
     * @return remote password.
     */
    public String getRemotePassword() {

        // A non-empty delete flag overwrites the stored password with the marker "delete ~~~".
        // After this call internalGetRemotePassword also returns the marker. Repeated calls
        // rebuild the same marker instead of appending again.
        if (this.internalGetDeleteRemotePassword() != null && this.internalGetDeleteRemotePassword().length() > 0) {
            this.remotePassword = "delete";
            if (remotePassword != null && remotePassword.length() > 0) {
                remotePassword = remotePassword + " ~~~";
            }
        }
        return this.remotePassword;
    }

    /**
     * Internal get remote password.
     * 
     * @return remote password.
     */
    public String internalGetRemotePassword() {
        // Returns the field without the delete-flag handling of getRemotePassword.
        return this.remotePassword;
    }

    /**
     * Internal get delete remote password.
     * 
     * @return delete remote password flag.
     */
    public String internalGetDeleteRemotePassword() {
        return this.deleteRemotePassword;
    }

    /**
     * Set delete remote password flag.
     * 
     * @param x
     *            remote password flag. Set to a non-empty value to delete the
     *            password.
     */
    public void internalSetDeleteRemotePassword(String x) {
        this.deleteRemotePassword = x;
    }

    /**
     * Internal get confirm remote password.
     * 
     * @return confirm remote password.
     */
    public String internalGetConfirmRemotePassword() {
        return this.confirmRemotePassword;
    }

    /**
     * Set confirm remote password.
     * 
     * @param x
     *            confirm remote password.
     */
    public void internalSetConfirmRemotePassword(String x) {
        this.confirmRemotePassword = x;
    }

    /**
     * Set remote password.
     * 
     * @param remotePassword
     *            remote password.
     */
    public void setRemotePassword(String remotePassword) {
        this.remotePassword = remotePassword;
    }

    /**
     * Internal set remote password.
     * 
     * @param remotePassword
     *            remote password.
     */
    public void internalSetRemotePassword(String remotePassword) {
        this.remotePassword = remotePassword;
    }

    /**
     * Internal get secure FTP.
     * 
     * @return secure FTP status.
     */
    public boolean internalGetSecureFtp() {
        return this.secureFtp;
    }

    /**
     * Internal set secure FTP.
     * 
     * @param secureFtp
     *            secure FTP status.
     */
    public void internalSetSecureFtp(boolean secureFtp) {
        this.secureFtp = secureFtp;
    }

    /**
     * Internal get remote block status.
     * 
     * @return remote block status.
     */
    public boolean internalGetIsRemoteBlock() {
        return this.isRemoteBlock;
    }

    /**
     * Set RSD type.
     * 
     * @param isRemoteBlock
     *            RSD type.
     */
    public void internalSetIsRemoteBlock(boolean isRemoteBlock) {
        this.isRemoteBlock = isRemoteBlock;
    }

    /**
     * Get remote name.
     * 
     * @return remote name.
     */
    public String getRemoteName() {
        return this.remoteName;
    }

    /**
     * Set remote name.
     * 
     * @param remoteName
     *            remote name.
     */
    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    /**
     * Get remote description.
     * 
     * @return remote description.
     */
    public String getRemoteDescription() {
        return this.remoteDescription;
    }

    /**
     * Set remote description.
     * 
     * @param remoteDescription
     *            remote description.
     */
    public void setRemoteDescription(String remoteDescription) {
        this.remoteDescription = remoteDescription;
    }

    /**
     * Get resource.
     * 
     * @return resource.
     */
    public String getResource() {
        return this.resource;
    }

    /**
     * Set resource.
     * 
     * @param resource
     *            resource.
     */
    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Get business process ID.
     * 
     * @return business process ID.
     */
    public String getBusinessProcessID() {
        return businessProcessID;
    }

    /**
     * Set business process ID.
     * 
     * @param businessProcessID
     *            business process ID.
     */
    public void setBusinessProcessID(String businessProcessID) {
        this.businessProcessID = businessProcessID;
    }

    /**
     * Get parameter.
     * 
     * @return parameter.
     */
    public String getParameter() {
        return this.parameter;
    }

    /**
     * Set parameter.
     * 
     * @param parameter
     *            parameter.
     */
    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * Internal get schedule name.
     * 
     * @return schedule name.
     */
    public String internalGetScheduleName() {
        return this.scheduleName;
    }

    /**
     * Internal set schedule name.
     * 
     * @param x
     *            schedule name.
     */
    public void internalSetScheduleName(String x) {
        this.scheduleName = x;
    }

    /**
     * Set mailbox list.
     * 
     * @param mailboxList1
     *            mailbox list.
     */
    public void setMailboxList(String mailboxList1) {
        this.mailboxList = mailboxList1;
    }

    /**
     * Get mailbox list.
     * 
     * @return mailbox list.
     */
    public String getMailboxList() {
        return this.mailboxList;
    }

    /**
     * Get directory on flag.
     * 
     * @return directory on flag.
     */
    public boolean internalGetIsDirOn() {
        return this.isDirOn;
    }

    /**
     * Set directory on flag.
     * 
     * @param isDirOn
     *            directory on flag.
     */
    public void internalSetIsDirOn(boolean isDirOn) {
        this.isDirOn = isDirOn;
    }

    /**
     * Get FTP put options.
     * 
     * @return FTP put options.
     */
    public String getFtpPutOptions() {
        // Rebuilds the option string from the individual fields on every call and caches it in
        // ftpPutOptions, replacing any value given to setFtpPutOptions. Example: mailbox ID MB1,
        // batch ID B 1, data type A, extr EO and routing YES give ID=MB1 BID=\'B 1\' CODE=A EO=YES
        // TRIGGER=YES
        String temp = "";
        String value = null;

        value = this.internalGetMailboxID();
        if (value != null && value.length() > 0) {
            temp += "ID=" + value + " ";
        }

        value = this.internalGetOPBatchID();
        if (value != null && value.length() > 0) {
            // The batch ID is wrapped in backslash-quote so that a value containing spaces can be
            // split off again by setFtpPutOptions.
            temp += "BID=" + "\\'" + value + "\\'" + " ";
        }

        // Uses the raw field, normally the one-letter code, not the display name from
        // internalGetDataType.
        value = this.dataType;
        if (value != null && value.length() > 0) {
            temp += "CODE=" + value + " ";
        }

        // extr holds a single value, so at most one of EO, MULTXMIT, TO and XMIT is emitted. The
        // default "er" emits none.
        value = this.internalGetEXTRBH();
        if (value != null && value.equalsIgnoreCase("EO")) {
            temp += "EO=YES" + " ";
        }

        if (value != null && value.equalsIgnoreCase("MULTXMIT")) {
            temp += "MULTXMIT=YES" + " ";
        }

        if (value != null && value.equalsIgnoreCase("TO")) {
            temp += "TO=YES" + " ";
        }

        if (value != null && value.equalsIgnoreCase("XMIT")) {
            temp += "XMIT=YES" + " ";
        }

        value = this.internalGetAutomaticRouting();
        if (value != null && value.length() > 0) {
            temp += "TRIGGER=" + value + " ";
        }

        value = this.internalGetPassword();
        if (value != null && value.length() > 0) {
            temp += "PASSWORD=" + value + " ";
        }

        if (temp != null) {
            // Drops the trailing space left after the last option.
            temp = temp.trim();
        }
        this.ftpPutOptions = temp;

        return this.ftpPutOptions;
    }

    /**
     * Set FTP put options.
     * 
     * @param ftpPutOptions
     *            FTP put options.
     */
    public void setFtpPutOptions(String ftpPutOptions) {
        // Parses an option string such as the one getFtpPutOptions builds and sets the matching
        // fields. Keys are matched ignoring case, MX is accepted for MULTXMIT, and unknown keys
        // are skipped.
        this.ftpPutOptions = ftpPutOptions;

        // Null or empty input returns before extr is reset, so the previous mode is kept.
        if (this.ftpPutOptions == null || this.ftpPutOptions.length() <= 0) {
            return;
        }

        // Non-empty input first resets extr to "ER". A string without EO, MULTXMIT, TO or XMIT
        // therefore clears the earlier mode.
        String temp = this.ftpPutOptions;

        String temp2 = null;
        String key = null;
        String value = null;
        int index = 0;

        // set default EXTR mode.
        internalSetEXTRBH("ER");

        if (temp == null || temp.length() <= 0) {
            return;
        }

        // replace $ chars with spaces
        if (temp != null) {
            temp = temp.replace('$', ' ');
        }

        // backup off last string which may contains spaces.
        if (temp.lastIndexOf('\'') >= 0) {
            // Everything from the last apostrophe on is parsed after the rest. For ID=MB1 BID=\'B
            // 1\' CODE=A, the first pass gets the pairs ID=MB1 and BID= B 1, and the second pass
            // gets CODE=A, so the batch ID keeps its space.
            temp2 = temp.substring(temp.lastIndexOf('\''));
            temp = temp.substring(0, temp.lastIndexOf('\''));
        }

        // get rid of \
        if (temp != null) {
            temp = temp.replace('\\', ' ');
        }

        // get rid of \ if inside \', i.e., temp2 string.
        if (temp2 != null) {
            temp2 = temp2.replace('\\', ' ');
        }

        // get rid of '
        if (temp != null) {
            temp = temp.replace('\'', ' ');
        }

        // get rid of ' in temp2
        if (temp2 != null) {
            temp2 = temp2.replace('\'', ' ');
        }

        // trim both sides.
        if (temp != null) {
            temp = temp.trim();
        }

        if (temp2 != null) {
            temp2 = temp2.trim();
        }

        do {
            if (temp != null) {
                temp = temp.trim();
            }

            if (temp != null && temp.length() > 0) {
                index = temp.indexOf("=");
            } else {

                // The part after the last apostrophe is taken up only once the first part has no
                // text left.
                if ((temp == null || temp.length() <= 0) && (temp2 != null && temp2.length() > 0)) {
                    temp = temp2.trim();
                    temp2 = null;
                    index = temp.indexOf("=");
                } else {
                    index = -1;
                }
            }

            if (index < 0) {
                break;
            }

            key = temp.substring(0, index).trim();
            // get the value to the first space

            temp = temp.substring(index + 1).trim();

            if (temp == null) {
                temp = "";
            }

            // A value runs to the next space only if another = follows. Otherwise the whole
            // remainder is the value, which is how "B 1" survives as one batch ID. A value with
            // spaces earlier in the string is cut at its first space.
            if (temp.indexOf("=") > 0) {
                index = temp.indexOf(" ");
            } else {
                index = -1;
            }

            if (index < 0) {
                value = temp.trim();
                temp = null;
            } else {
                value = temp.substring(0, index).trim();
                temp = temp.substring(index + 1);
            }

            if (key.equalsIgnoreCase("ID")) {
                this.internalSetMailboxID(value);
            } else if (key.equalsIgnoreCase("BID")) {

                this.internalSetOPBatchID(value);
            } else if (key.equalsIgnoreCase("CODE")) {
                // Long names are mapped to letters by internalSetDataType. Letters are stored as
                // given.
                this.internalSetDataType(value);
            } else if (key.equalsIgnoreCase("EO")) {
                this.internalSetExtractOnce(value);
                // Any of these four keys selects the mode whatever its value, so EO=NO still sets
                // extr to EO. When several appear, the last one wins.
                internalSetEXTRBH("EO");
            } else if (key.equalsIgnoreCase("MULTXMIT") || key.equalsIgnoreCase("MX")) {
                this.internalSetMULTXMIT(value);
                internalSetEXTRBH("MULTXMIT");
            } else if (key.equalsIgnoreCase("TO")) {
                this.internalSetTO(value);
                internalSetEXTRBH("TO");
            } else if (key.equalsIgnoreCase("TRIGGER")) {
                this.internalSetAutomaticRouting(value);
            } else if (key.equalsIgnoreCase("PASSWORD")) {
                this.internalSetPassword(value);
            } else if (key.equalsIgnoreCase("XMIT")) {
                this.internalSetXMIT(value);
                internalSetEXTRBH("XMIT");
            }
        } while (true);

    }

    /**
     * Internal get the mailbox id.
     * 
     * @return mailbox id.
     */
    public String internalGetMailboxID() {
        return this.mailboxID;
    }

    /**
     * Internal set the mailbox id.
     * 
     * @param x
     *            mailbox id.
     */
    public void internalSetMailboxID(String x) {
        this.mailboxID = x;
    }

    /**
     * Internal set mailbox temp list.
     * 
     * @param mboxTempList
     *            mailbox temp list.
     */
    public void internalSetMboxTempList(Vector mboxTempList) {
        this.mboxTempList = mboxTempList;
    }

    /**
     * Internal get mailbox temp list.
     * 
     * @return mailbox list.
     */
    public Vector internalGetMboxTempList() {
        return this.mboxTempList;
    }

    /**
     * Internal set mailbox list.
     * 
     * @param mboxList
     *            mailbox list.
     */
    public void internalSetMboxList(Vector mboxList) {
        // A null list is ignored and leaves every field as it was. isRemoteBlock must be set
        // first, because it decides whether the joined names go to mailboxList or to sendID. The
        // other string is left unchanged.
        if (mboxList == null) {
            return;
        }
        this.mboxList = mboxList;

        Iterator ie;
        StringBuffer buf = new StringBuffer();

        ie = this.mboxList.iterator();
        while (ie.hasNext()) {
            // Every element must be a String, otherwise the cast throws ClassCastException.
            buf.append((String) (ie.next()));
            buf.append(",");
        }

        // Strips the trailing comma: [A, B] gives "A,B", and an empty Vector gives "".
        if (!this.isRemoteBlock) {
            if (buf.toString() != null && buf.toString().length() > 0) {
                this.mailboxList = buf.toString().substring(0, buf.toString().length() - 1);
            } else {
                this.mailboxList = "";
            }
        } else {
            if (buf.toString() != null && buf.toString().length() > 0) {
                this.sendID = buf.toString().substring(0, buf.toString().length() - 1);
            } else {
                this.sendID = "";
            }
        }
        AdminLogger.trace("mailboxList=" + this.sendID);
    }

    /**
     * Internal get mailbox list.
     * 
     * @return mailbox list.
     */
    public Vector internalGetMboxList() {
        // The string field is the source of truth. A new Vector is built on each call and replaces
        // mboxList, so edits made to an earlier returned Vector are not kept. StringTokenizer
        // skips empty entries, so "A,,B" gives [A, B] and "" gives an empty Vector. A null string
        // returns null and leaves mboxList as it was.
        String list = null;
        if (!this.isRemoteBlock) {
            if (this.mailboxList == null) {
                return null;
            }
            list = this.mailboxList;
        } else {
            if (this.sendID == null) {
                return null;
            }
            list = this.sendID;
        }
        StringTokenizer t = new StringTokenizer(list, ",");
        this.mboxList = new Vector();
        while (t.hasMoreTokens()) {
            this.mboxList.add(t.nextToken());
        }

        return this.mboxList;
    }

    /**
     * Internal get op batch id.
     * 
     * @return op batch id.
     */
    public String internalGetOPBatchID() {
        return this.opBatchID;
    }

    /**
     * Internal set op batch id.
     * 
     * @param x
     *            op batch id.
     */
    public void internalSetOPBatchID(String x) {
        this.opBatchID = x;
    }

    /**
     * Internal get data type.
     * 
     * @return data type.
     */
    public String internalGetDataType() {
        // Maps the one-letter code to its display name. Null or any other code gives "".
        String dataType = "";
        if (this.dataType != null && this.dataType.equalsIgnoreCase("A")) {
            dataType = "ASCII";
        } else if (this.dataType != null && this.dataType.equalsIgnoreCase("E")) {
            dataType = "EBCDIC";
        } else if (this.dataType != null && this.dataType.equalsIgnoreCase("B")) {
            dataType = "Binary or unknown";
        }
        return dataType;
    }

    /**
     * Internal set data type.
     * 
     * @param dataType
     *            data type.
     */
    public void internalSetDataType(String dataType) {
        // Display names are matched ignoring case and stored as A, E or B. Anything else,
        // including the letters themselves, is stored unchanged.
        this.dataType = dataType;

        if (dataType != null && dataType.equalsIgnoreCase("ASCII")) {
            this.dataType = "A";
        } else if (dataType != null && dataType.equalsIgnoreCase("EBCDIC")) {
            this.dataType = "E";
        } else if (dataType != null && dataType.equalsIgnoreCase("Binary or unknown")) {
            this.dataType = "B";
        }
    }

    /**
     * Internal get extract once.
     * 
     * @return extract once.
     */
    public String internalGetExtractOnce() {
        // Reads extr, not the extractOnce field, so internalSetExtractOnce does not change what is
        // returned here. The same holds for the MULTXMIT, TO and XMIT getters.
        if (this.internalGetEXTRBH() != null && this.internalGetEXTRBH().equalsIgnoreCase("EO")) {
            return "YES";
        }
        return "";
    }

    /**
     * Internal set extract once.
     * 
     * @param x
     *            extract once.
     */
    public void internalSetExtractOnce(String x) {
        this.extractOnce = x;
    }

    /**
     * Internal get automatic routing.
     * 
     * @return automatic routing.
     */
    public String internalGetAutomaticRouting() {
        return this.automaticRouting;
    }

    /**
     * Internal set automatic routing.
     * 
     * @param x
     *            automatic routing.
     */
    public void internalSetAutomaticRouting(String x) {
        this.automaticRouting = x;
    }

    /**
     * Internal get multi-transmission.
     * 
     * @return multi-transmission.
     */
    public String internalGetMULTXMIT() {
        if (this.internalGetEXTRBH() != null && this.internalGetEXTRBH().equalsIgnoreCase("MULTXMIT")) {
            return "YES";
        }
        return "";
    }

    /**
     * Internal set multi-transmission.
     * 
     * @param MULTXMIT
     *            multi-transmission.
     */
    public void internalSetMULTXMIT(String MULTXMIT) {
        this.MULTXMIT = MULTXMIT;
    }

    /**
     * Internal get password.
     * 
     * @return password.
     */
    public String internalGetPassword() {
        return this.password;
    }

    /**
     * Internal set password.
     * 
     * @param x
     *            password.
     */
    public void internalSetPassword(String x) {
        this.password = x;
    }

    /**
     * Internal get the "TO".
     * 
     * @return "TO".
     */
    public String internalGetTO() {
        if (this.internalGetEXTRBH() != null && this.internalGetEXTRBH().equalsIgnoreCase("TO")) {
            return "YES";
        }
        return "";
    }

    /**
     * Internal set the "TO".
     * 
     * @param TO
     *            the TO.
     */
    public void internalSetTO(String TO) {
        this.TO = TO;
    }

    /**
     * Internal get Xmit.
     * 
     * @return Xmit.
     */
    public String internalGetXMIT() {
        if (this.internalGetEXTRBH() != null && this.internalGetEXTRBH().equalsIgnoreCase("XMIT")) {
            return "YES";
        }
        return "";
    }

    /**
     * Internal set Xmit.
     * 
     * @param XMIT
     *            Xmit.
     */
    public void internalSetXMIT(String XMIT) {
        this.XMIT = XMIT;
    }

    /**
     * Internal get EXTR.
     * 
     * @return EXTR.
     */
    public String internalGetEXTRBH() {
        // Stores "er" when extr is null or empty, so this getter changes the bean. All callers
        // compare ignoring case, so "er" and the "ER" set by setFtpPutOptions are treated alike.
        if (this.extr == null || this.extr.length() <= 0) {
            this.extr = "er";
        }
        return this.extr;
    }

    /**
     * Internal set EXTR.
     * 
     * @param x
     *            EXTR.
     */
    public void internalSetEXTRBH(String x) {
        this.extr = x;
    }

    /**
     * Get XML of this object.
     * 
     * @return the XML.
     */
    public String beanToXML() {
        // Uses "RSD" as the parent tag. The String overload lets the caller choose the tag.
        AdminXMLHandler axh = new AdminXMLHandler();
        return axh.beanToXML(this, "RSD");
    }

    /**
     * Get XML of this object.
     * 
     * @param type
     *            XML parent tag.
     * 
     * @return the XML.
     */
    public String beanToXML(String type) {
        AdminXMLHandler axh = new AdminXMLHandler();
        return axh.beanToXML(this, type);
    }

    /**
     * Fill the class from an XML String.
     * 
     * @param xml
     *            XML
     */
    public void XMLToBean(String xml) {
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
    }

}

package com.obbenor.cdbrowser.bean;

/**
 * One proxy (user authority) entry as the proxy page shows it.
 */
public class CDProxBean implements java.io.Serializable {
    private String action = "";
    private String button = "";
    private String downloadDirectory = "";
    private String localUserid = "";
    private String processDirectory = "";
    private String programDirectory = "";
    private String remoteNode = "";
    private String remoteUser = "";
    private String title = "";
    private String uploadDirectory = "";

    public String getAction() {
        return action;
    }

    public String getButton() {
        return button;
    }

    public String getDownloadDirectory() {
        return downloadDirectory;
    }

    public String getLocalUserid() {
        return localUserid;
    }

    public String getProcessDirectory() {
        return processDirectory;
    }

    public String getProgramDirectory() {
        return programDirectory;
    }

    public String getRemoteNode() {
        return remoteNode;
    }

    public String getRemoteUser() {
        return remoteUser;
    }

    public String getTitle() {
        return title;
    }

    public String getUploadDirectory() {
        return uploadDirectory;
    }

    private String copySend = "";
    private String copyReceive = "";

    /** "checked" when the entry's copy-send value is the radio button's value. */
    public String getCopySendChecked(String value) {
        return value.equals(copySend) ? "checked" : "";
    }

    /** "checked" when the entry's copy-receive value is the radio button's value. */
    public String getCopyReceiveChecked(String value) {
        return value.equals(copyReceive) ? "checked" : "";
    }
}

package com.obbenor.scc.agent.services.node.license;

import com.obbenor.scc.common.SCCNotification;

import java.io.Serializable;
import java.util.Date;

/**
 * A license document as the license repositories keep it: its id, text, who added it and when,
 * and a version that is the time it was added.
 */
public class ServerLicense implements License, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String text;
    private String addedBy;
    private Date addedTime;
    private String version;
    private String ccName;

    public ServerLicense() {
    }

    public ServerLicense(String id, String addedBy, String text) {
        this.id = id;
        this.addedBy = addedBy;
        this.text = text;
        this.addedTime = new Date();
        this.version = SCCNotification.getDateFormat().format(addedTime);
    }

    /** A copy of license stored under id, added now. */
    public ServerLicense(String id, License license) {
        this(id, license.getAddedBy(), license.getText());
        this.ccName = license.getCcName();
    }

    public String getAddedBy() { return addedBy; }

    public void setAddedBy(String addedBy) { this.addedBy = addedBy; }

    public Date getAddedTime() { return addedTime; }

    public void setAddedTime(Date addedTime) { this.addedTime = addedTime; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public String getCcName() { return ccName; }

    public void setCcName(String ccName) { this.ccName = ccName; }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        return "ServerLicense[id=" + id + ", version=" + version + ", addedBy=" + addedBy + "]";
    }
}

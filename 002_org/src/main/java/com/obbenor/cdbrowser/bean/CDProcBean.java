package com.obbenor.cdbrowser.bean;

/**
 * The submit-process form of the session, filled from the request by CDSubProcData.
 */
public class CDProcBean implements java.io.Serializable {
    private String classes = "";
    private String hold = "";
    private String localfile = "";
    private String localfilename = "";
    private String newname = "";
    private String notify = "";
    private String oSType = "";
    private String pacct = "";
    private String pnode_id = "";
    private String pnode_pwd = "";
    private String prty = "";
    private String retain = "";
    private String sacct = "";
    private String serverfile = "";
    private String snode = "";
    private String snode_id = "";
    private String snode_pwd = "";
    private String start_date = "";
    private String start_time = "";
    private String symbolic = "";

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public void setHold(String hold) {
        this.hold = hold;
    }

    public void setLocalfile(String localfile) {
        this.localfile = localfile;
    }

    public void setLocalfilename(String localfilename) {
        this.localfilename = localfilename;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setOSType(String oSType) {
        this.oSType = oSType;
    }

    public void setPacct(String pacct) {
        this.pacct = pacct;
    }

    public String getPnode_id() {
        return pnode_id;
    }

    public void setPnode_id(String pnode_id) {
        this.pnode_id = pnode_id;
    }

    public String getPnode_pwd() {
        return pnode_pwd;
    }

    public void setPnode_pwd(String pnode_pwd) {
        this.pnode_pwd = pnode_pwd;
    }

    public void setPrty(String prty) {
        this.prty = prty;
    }

    public void setRetain(String retain) {
        this.retain = retain;
    }

    public void setSacct(String sacct) {
        this.sacct = sacct;
    }

    public String getServerfile() {
        return serverfile;
    }

    public void setServerfile(String serverfile) {
        this.serverfile = serverfile;
    }

    public void setSnode(String snode) {
        this.snode = snode;
    }

    public String getSnode_id() {
        return snode_id;
    }

    public void setSnode_id(String snode_id) {
        this.snode_id = snode_id;
    }

    public String getSnode_pwd() {
        return snode_pwd;
    }

    public void setSnode_pwd(String snode_pwd) {
        this.snode_pwd = snode_pwd;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getSymbolic() {
        return symbolic;
    }

    public void setSymbolic(String symbolic) {
        this.symbolic = symbolic;
    }

    public String getHold() {
        return hold;
    }

    public String getNewname() {
        return newname;
    }

    public String getSnode() {
        return snode;
    }
}

package com.obbenor.cdbrowser.bean;

/**
 * One LU entry of the netmap as the LU page shows it.
 */
public class CDLuBean implements java.io.Serializable {
    private String action = "";
    private String button = "";
    private String cpu = "";
    private String highpin = "";
    private String logmode = "";
    private String luName = "";
    private String lutype = "";
    private String maxretry = "";
    private String pri = "";
    private String tcpname = "";
    private String timeout = "";
    private String title = "";

    public String getAction() {
        return action;
    }

    public String getButton() {
        return button;
    }

    public String getCpu() {
        return cpu;
    }

    public String getHighpin() {
        return highpin;
    }

    public String getLogmode() {
        return logmode;
    }

    public String getLuName() {
        return luName;
    }

    public String getLutype() {
        return lutype;
    }

    public String getMaxretry() {
        return maxretry;
    }

    public String getPri() {
        return pri;
    }

    public String getTcpname() {
        return tcpname;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

}

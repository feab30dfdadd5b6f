package com.obbenor.cdbrowser.bean;

/**
 * One communication path of the netmap as the path page shows it.
 */
public class CDPathBean implements java.io.Serializable {
    private String action = "";
    private String button = "";
    private String commPathName = "";
    private String cpu = "";
    private String highpin = "";
    private String localSNANetwork = "";
    private String logmode = "";
    private String luName = "";
    private String lutype = "";
    private String maxretry = "";
    private String mode = "";
    private String netmapUDTSupport = "";
    private String pri = "";
    private String protocol = "";
    private String remoteAddress = "";
    private String tcpname = "";
    private String timeout = "";
    private String title = "";

    public String getAction() {
        return action;
    }

    public String getButton() {
        return button;
    }

    public String getCommPathName() {
        return commPathName;
    }

    public String getCpu() {
        return cpu;
    }

    public String getHighpin() {
        return highpin;
    }

    public String getLocalSNANetwork() {
        return localSNANetwork;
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

    public String getMode() {
        return mode;
    }

    public String getNetmapUDTSupport() {
        return netmapUDTSupport;
    }

    public String getPri() {
        return pri;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRemoteAddress() {
        return remoteAddress;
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

    private String adapterNumber = "primary";
    private String[] modeArray = new String[0];
    private String[] protocolArray = {"TCP", "SNA", "SNA-LU62", "UDT"};
    private String[] logmodeArray = new String[0];

    /** "checked" when the path's adapter number ("primary" or "alternate") is the given one. */
    public String getAdapterNumberChecked(String value) {
        return value.equalsIgnoreCase(adapterNumber) ? "checked" : "";
    }

    public String[] getModeArray() {
        return modeArray;
    }

    public String[] getProtocolArray() {
        return protocolArray;
    }

    public String[] getLogmodeArray() {
        return logmodeArray;
    }
}

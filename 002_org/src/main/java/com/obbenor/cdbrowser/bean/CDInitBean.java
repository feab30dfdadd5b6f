package com.obbenor.cdbrowser.bean;

/**
 * The initialization parameters of the node as the init-parms page shows them.
 */
public class CDInitBean implements java.io.Serializable {
    private String action = "";
    private String button = "";
    private String initParms = "";
    private String oS390Title = "";
    private String server = "";
    private String title = "";

    public String getAction() {
        return action;
    }

    public String getButton() {
        return button;
    }

    public String getInitParms() {
        return initParms;
    }

    public String getOS390Title() {
        return oS390Title;
    }

    public String getServer() {
        return server;
    }

    public String getTitle() {
        return title;
    }

}

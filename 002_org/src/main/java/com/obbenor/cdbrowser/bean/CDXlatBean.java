package com.obbenor.cdbrowser.bean;

/**
 * A translation table as the translation-table page shows it: its name and its 256 values as a
 * comma-separated JavaScript list (getDataArray).
 */
public class CDXlatBean implements java.io.Serializable {
    private String action = "";
    private String button = "";
    private String dataArray = "";
    private String name = "";
    private String title = "";

    public String getAction() {
        return action;
    }

    public String getButton() {
        return button;
    }

    public String getDataArray() {
        return dataArray;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

}

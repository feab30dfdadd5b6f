package com.obbenor.cdbrowser.bean;

/**
 * The relate page: its two actions, their buttons and the error of the last request.
 */
public class CDRelateBean implements java.io.Serializable {
    private String nodes = "";
    private String others = "";
    private String actionDel = "";
    private String actionRel = "";
    private String buttonDel = "";
    private String buttonRel = "";
    private String errorString = "";
    private String othersLabel = "";

    public String getActionDel() {
        return actionDel;
    }

    public String getActionRel() {
        return actionRel;
    }

    public String getButtonDel() {
        return buttonDel;
    }

    public String getButtonRel() {
        return buttonRel;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getOthersLabel() {
        return othersLabel;
    }

    public String getNodes() {
        return nodes;
    }

    public String getOthers() {
        return others;
    }
}

package com.obbenor.scc.web.rest.service;

/**
 * One rule of a web client filter: a column key, an operator name and a value, as RestServiceUtil
 * parses them from the filter's JSON.
 */
public class WebFilterRule {
    private String keyName;
    private String opName;
    private String value;

    public WebFilterRule(String keyName, String opName, String value) {
        this.keyName = keyName;
        this.opName = opName;
        this.value = value;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** A rule on the date and time columns, whose value is a time in milliseconds. */
    public boolean isDateRule() {
        return "dateTime".equals(keyName) || "date".equals(keyName);
    }

    /** A rule on the message text of a file agent's events. */
    public boolean isFileAgentMessageRule() {
        return "_message".equals(keyName);
    }
}

package com.obbenor.scc.agent.services.rule_v3.ruleService;

import java.io.Serializable;

/**
 * A built-in status change rule of the rule service: the message id of the status change event,
 * the rule and action it raises, the state ("0", "1" or "3") and whether it concerns a server, an
 * adapter or a daemon.
 */
public class StatusChangeEventInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageID;
    private String action;
    private String ruleName;
    private String state;
    private StatusChangeType type;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public StatusChangeType getType() {
        return type;
    }

    public void setType(StatusChangeType type) {
        this.type = type;
    }
}
